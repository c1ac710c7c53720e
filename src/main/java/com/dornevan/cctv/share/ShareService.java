/*
 * Shares a ShareBean to its selected platform; teardown comes from BaseService.
 */
package com.dornevan.cctv.share;

import com.dornevan.cctv.BaseService;
import com.dornevan.cctv.bean.ShareBean;

public interface  ShareService extends BaseService {
    void shareProject(ShareBean bean);
}
