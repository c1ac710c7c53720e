/*
 * Paging state: the next page to request is curPage + 1, so a fresh object asks for page 1;
 * hasNext starts true.
 */
package com.dornevan.cctv.business.base;

/**
 * 分页状态：已加载到的页码（0 表示还没有加载）和是否还有下一页
 */
public class Pagination {

    private int curPage = 0;
    private boolean hasNext = true;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
