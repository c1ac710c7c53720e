/*
 * One page of editors: status and curPage come back as strings, and each list item is a
 * Serializable EditorBean.
 */
package com.dornevan.cctv.bean;

import java.util.List;

/**
 * 推荐编辑列表 more/editor/list
 */
public class MoreEditorListBean {

    private String status;
    private String curPage;
    private List<EditorBean> editorList;

    public String getStatus() {
        return status;
    }

    public String getCurPage() {
        return curPage;
    }

    public List<EditorBean> getEditorList() {
        return editorList;
    }
}
