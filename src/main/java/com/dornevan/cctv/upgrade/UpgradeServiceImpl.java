/*
 * Runs the version check and the package download as Retrofit Observables on the io scheduler and
 * delivers results on the main thread. Both subscriptions go into one list that onDestroy
 * unsubscribes. checkVersion stores a newer version's download address in downloadUrl, and upgrade
 * reads it. So upgrade has an address only after a check has reported onUpgradeForce or
 * onUpgradeOption. The downloaded file is written to the cache directory and handed to the system
 * installer through a FileProvider URI.
 */
package com.dornevan.cctv.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.dornevan.cctv.BaseServiceImpl;
import com.dornevan.cctv.BuildConfig;
import com.dornevan.cctv.Exceptin.ExplicitException;
import com.dornevan.cctv.bean.VersionCheckResponseBean;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.util.AppUtils;
import com.dornevan.cctv.util.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 版本更新：向服务器检查版本，有新版本时下载安装包并交给系统安装
 */
public class UpgradeServiceImpl extends BaseServiceImpl implements UpgradeService {

    private UpgradeListener listener;

    /**
     * Holds the check and download subscriptions so onDestroy can cancel them together. Once the
     * list is unsubscribed, any subscription added later is cancelled right away.
     */
    private SubscriptionList subscriptionList = new SubscriptionList();

    /**
     * 上次检查得到的安装包地址
     */
    private String downloadUrl;

    public UpgradeServiceImpl(Context context, UpgradeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void checkVersion() {
        subscriptionList.add(AppEngine.getInstance().getAppService().versionCheck()
                .map(new Func1<VersionCheckResponseBean, VersionCheckResponseBean>() {
                    @Override
                    public VersionCheckResponseBean call(VersionCheckResponseBean bean) {
                        // A response whose status is not 200 becomes an ExplicitException. It
                        // skips onNext and reaches onError, carrying the server's errorMsg as its
                        // message.
                        if (bean.getStatus() != 200) {
                            throw new ExplicitException(bean.getErrorMsg());
                        }
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VersionCheckResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and the non-200 case above both end here, on the main
                        // thread.
                        listener.onCheckedVersionFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(VersionCheckResponseBean bean) {
                        // 服务器版本号不高于已安装的本应用时视为最新
                        if (bean.getVersionCode() <= AppUtils.getAppInfo(getContext()).getVersionCode()) {
                            listener.onLatestVersion();
                            return;
                        }
                        // Example: server code 13 against installed 12 passes the check above and
                        // reaches here, while 12 against 12 stops at onLatestVersion. The address
                        // is kept for a later upgrade call.
                        downloadUrl = bean.getDownloadUrl();
                        // isForce only chooses which callback runs; both receive the same title
                        // and content.
                        if (bean.isForce()) {
                            listener.onUpgradeForce(bean.getTitle(), bean.getContent());
                        } else {
                            listener.onUpgradeOption(bean.getTitle(), bean.getContent());
                        }
                    }
                }));
    }

    @Override
    public void upgrade() {
        // Uses the same file name in the cache directory every time, so each download overwrites
        // the previous package.
        final File apk = new File(getContext().getCacheDir(), "upgrade.apk");
        // Reuses the full-URL download endpoint; downloadUrl is null unless an earlier check found
        // a newer version.
        subscriptionList.add(AppEngine.getInstance().getAppService().downProgram(downloadUrl)
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody body) {
                        try {
                            BufferedSink sink = Okio.buffer(Okio.sink(apk));
                            // writeAll copies the whole response body to the file on the io thread
                            // before the file is passed on to install.
                            sink.writeAll(body.source());
                            sink.close();
                        } catch (IOException e) {
                            // Wraps the IOException as unchecked so it reaches onError. onError
                            // only logs it, so the listener hears nothing about the failure.
                            throw Exceptions.propagate(e);
                        }
                        return apk;
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("upgrade download failed " + e);
                    }

                    @Override
                    public void onNext(File file) {
                        install(file);
                    }
                }));
    }

    /**
     * 通过 FileProvider 把安装包交给系统安装程序
     */
    private void install(File file) {
        // getUriForFile throws unless a FileProvider is registered under this package name plus
        // the .fileprovider suffix.
        Uri uri = FileProvider.getUriForFile(getContext(), BuildConfig.APPLICATION_ID + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting the installer from a non-Activity context, and the read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Cancels any check or download still running, so no callbacks reach the listener after
        // this.
        subscriptionList.unsubscribe();
    }
}
