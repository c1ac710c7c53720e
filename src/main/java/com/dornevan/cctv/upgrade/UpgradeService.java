/*
 * Contract for checking the server version, then installing the package that check found.
 */
package com.dornevan.cctv.upgrade;

import com.dornevan.cctv.BaseService;

public interface UpgradeService extends BaseService {

    /**
     * 向服务器检查新版本，结果交给 UpgradeListener
     */
    void checkVersion();

    /**
     * 下载检查得到的安装包并交给系统安装
     */
    void upgrade();
}
