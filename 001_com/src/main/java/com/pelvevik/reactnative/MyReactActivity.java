/*
 * Hosts a React Native screen chosen by the KEY_RN_SCHEME intent extra and owns the static
 * ReactInstanceManager that MyReactFragment and warmUpReact also use. onCreate reads the scheme,
 * sets the page number and loading indicator, inflates the container and asks ReactLinkReader to
 * resolve the bundle. ReactLinkReader then calls back onBundleReady, showTitle or hideActionBar on
 * this activity. onBundleReady builds or reuses the shared manager through initReactInstance and
 * starts the module in the root view. Lifecycle, back, menu key and activity results go to the
 * manager when it exists, and updateProgress, callable from any thread, drives the refresh header
 * on hotel detail pages.
 */
package com.pelvevik.reactnative;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.reactnative.fastimage.FastImageReactPackage;
import com.pelvevik.reactnative.imageCapInsets.ImageCapInsetsReactPackage;
import com.pelvevik.reactnative.lineargradient.LinearGradientReactPackage;
import com.pelvevik.reactnative.refreshlayout.RefreshLayoutReactPackage;
import com.pelvevik.reactnative.svg.SvgReactPackage;
import com.pelvevik.reactnative.video.VideoReactPackage;
import com.pelvevik.reactnative.viewpager.ViewPagerReactPackage;
import com.almenex.libpatch.patch.BundlePatchLocator;
import com.almenex.util.HotelStyleUtils;
import com.almenex.widget.swiperefresh.MyRefreshImageBgLayout;

import java.io.File;

public class MyReactActivity extends AbstractBaseActivity implements DefaultHardwareBackBtnHandler, ReactLinkReader.BundleCallback {
    /**
     * Bundle file name, looked up under the reactnative asset folder or inside the patch
     * directory.
     */
    private static String bundleAssetName = "index.android.bundle";
    private static String jsMainModulePath = "index";

    /**
     * Shared across screens; initReactInstance creates it and the exception handler sets it back
     * to null, which is why uses here check for null or catch.
     */
    public static ReactInstanceManager reactInstanceManager;
    private ActionBar actionBar;
    private ReactRootView reactRootView;
    private MyRefreshImageBgLayout refreshLayout;
    private String schemeUrl;
    private ReactLinkReader bundleLoader;
    /**
     * Records which source built the current manager: 1 for the packaged asset, 2 for the patch
     * directory, 0 before the first build.
     */
    private static int initMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        schemeUrl = getIntent().getStringExtra("KEY_RN_SCHEME");
        // finish() does not return, so a blank scheme must leave onCreate here.
        if (StringUtil.isBlank(schemeUrl)) {
            // super.onCreate is still called before finishing, because an Activity must call
            // through to it.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // pageNum is inherited from the base activity; the pageid query parameter is the default,
        // which the two schemes below override.
        pageNum = HotelStyleUtils.getUrlParam(schemeUrl, "pageid");
        // Matching is case-insensitive because the scheme is lowercased; a detail page clears the
        // application's detail activity list and registers itself, and onDestroy removes it again.
        if (schemeUrl.toLowerCase().contains("hanting://hotel/hoteldetail")) {
            pageNum = "1068";
            MyApplication.getInstance().clearDetailActivities();
            MyApplication.getInstance().addDetailActivity(this);
            if (StringUtil.isBlank(pageNum)) pageNum = "1068";
            // Detail pages show the progress indicator whatever isShowLoading says.
            showHZProgress();
        } else if (schemeUrl.toLowerCase().startsWith("RNHanting://Hotel/List".toLowerCase())) {
            pageNum = "1077";
        }
        String isShowLoading = HotelStyleUtils.getUrlParam(schemeUrl, "isShowLoading");
        // Other pages show it only when isShowLoading is 1.
        if ("1".equals(isShowLoading)) {
            showHZProgress();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_act_common);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        reactRootView = (ReactRootView) findViewById(R.id.fl_content_rn);
        refreshLayout = (MyRefreshImageBgLayout) findViewById(R.id.smartRefreshLayout);
        // Refresh starts disabled; updateProgress turns it on once header images arrive.
        refreshLayout.setRefreshEnable(false);

        bundleLoader = new ReactLinkReader();
        // Loading finishes through this activity's BundleCallback methods.
        bundleLoader.load(schemeUrl, this);
    }

    /**
     * Progress is either a comma-separated list of images, which sets the header images and
     * enables refresh, or a number: 0 enables refresh and any other value disables it, but only
     * once images exist. For example 0.3 disables refresh and a later 0 enables it again. Only
     * hotel detail schemes react, and a non-numeric value without a comma throws inside the try
     * and is only logged.
     */
    public void updateProgress(final String progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!schemeUrl.toLowerCase().contains("hanting://hotel/hoteldetail")) return;
                    if (progress.contains(",")) {
                        String[] images = progress.split(",");
                        showImages(images);
                        enableRefresh();
                    } else if (refreshLayout.hasImages()) {
                        float rate = Float.valueOf(progress);
                        if (rate == 0) {
                            enableRefresh();
                        } else {
                            disableRefresh();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showImages(String[] images) {
        refreshLayout.setImageList(images);
    }

    public void enableRefresh() {
        if (refreshLayout != null)
            refreshLayout.setRefreshEnable(true);
    }

    public void disableRefresh() {
        if (refreshLayout != null)
            refreshLayout.setRefreshEnable(false);
    }


    @Override
    public void onBundleReady(String moduleName, Bundle launchOptions) {
        // Rebuilds the shared manager when it is null or was built from the other bundle source,
        // otherwise reuses it.
        MyReactActivity.initReactInstance(getApplication());
        try {
            // Throws and is only logged when the manager has no React context yet, as right after
            // it is built.
            reactInstanceManager.getCurrentReactContext().onHostResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reactRootView.startReactApplication(MyReactActivity.reactInstanceManager, moduleName, launchOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ReactModuleCommon.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * A blank patch directory selects the packaged asset; otherwise the bundle file inside that
     * directory is used. A new manager is built only when none exists or initMode shows it came
     * from the other source; for example after a patch directory appears, initMode 1 leads to a
     * rebuild that sets initMode to 2. Otherwise the existing manager is kept.
     */
    public static void initReactInstance(Application application) {
        try {
            String patchDir = BundlePatchLocator.getInstance().getBundleDir();
            if (StringUtil.isBlank(patchDir)) {
                if (reactInstanceManager == null || initMode == 2) {
                    initMode = 1;
                    reactInstanceManager = ReactInstanceManager.builder()
                            .setApplication(application)
                            .setBundleAssetName("reactnative" + File.separator + bundleAssetName)
                            .setJSMainModulePath(jsMainModulePath)
                            .addPackage(new MainReactPackage())
                            .addPackage(new AppReactPackage())
                            .addPackage(new SvgReactPackage())
                            .addPackage(new LinearGradientReactPackage())
                            .addPackage(new ImageCapInsetsReactPackage())
                            .addPackage(new FastImageReactPackage())
                            .addPackage(new ViewPagerReactPackage())
                            .addPackage(new VideoReactPackage())
                            .addPackage(new RefreshLayoutReactPackage())
                            .setUseDeveloperSupport(false)
                            .setInitialLifecycleState(LifecycleState.RESUMED)
                            .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                                @Override
                                public void handleException(Exception e) {
                                    // Dropping the manager on any native module exception makes
                                    // the next initReactInstance call build a fresh one.
                                    reactInstanceManager = null;
                                }
                            })
                            .build();
                }
            } else {
                if (reactInstanceManager == null || initMode == 1) {
                    initMode = 2;
                    reactInstanceManager = ReactInstanceManager.builder()
                            .setApplication(application)
                            .setJSMainModulePath(jsMainModulePath)
                            .setJSBundleFile(patchDir + File.separator + bundleAssetName)
                            .addPackage(new MainReactPackage())
                            .addPackage(new AppReactPackage())
                            .addPackage(new SvgReactPackage())
                            .addPackage(new LinearGradientReactPackage())
                            .addPackage(new ImageCapInsetsReactPackage())
                            .addPackage(new FastImageReactPackage())
                            .addPackage(new ViewPagerReactPackage())
                            .addPackage(new VideoReactPackage())
                            .addPackage(new RefreshLayoutReactPackage())
                            .setUseDeveloperSupport(false)
                            .setInitialLifecycleState(LifecycleState.RESUMED)
                            .setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
                                @Override
                                public void handleException(Exception e) {
                                    reactInstanceManager = null;
                                }
                            })
                            .build();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a module once on the shared manager in a throwaway root view and unmounts it at once.
     * The manager is built only when none exists, unlike onBundleReady, which also rebuilds on a
     * source change; any failure is silently dropped.
     */
    public static void warmUpReact(final Activity activity, String currentPageId) {
        try {
            if (reactInstanceManager == null) {
                initReactInstance(activity.getApplication());
            }
            new ReactLinkReader().load(currentPageId, new ReactLinkReader.BundleCallback() {
                @Override
                public void onBundleReady(String moduleName, Bundle launchOptions) {
                    ReactRootView rvAll = new ReactRootView(activity);
                    rvAll.startReactApplication(reactInstanceManager, moduleName, launchOptions);
                    rvAll.unmountReactApplication();
                }

                // There is no screen here, so title and action bar requests are ignored.
                @Override
                public void showTitle(String title) {

                }

                @Override
                public void hideActionBar() {

                }
            });
        } catch (Exception e) {
        }
    }
    @Override
    public void showTitle(String title) {
        // actionBar is assigned in onCreate before the bundle is requested, so it is set by the
        // time ReactLinkReader calls back.
        actionBar.setTitle(title);
    }

    @Override
    public void hideActionBar() {
        actionBar.setVisibility(View.GONE);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when JavaScript does not handle back; it goes to the plain activity
        // back, skipping this class's onBackPressed, which would hand the event to React again.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (reactInstanceManager != null) {
            // This two-argument form also registers this activity as the back-button handler.
            reactInstanceManager.onHostResume(this, this);
        }
        ReactModuleState.onWriteData("pubSubKeyBannerStop_HotelList", "onResume", true);
    }

    @Override
    public void onBackPressed() {
        // With a manager, back goes to JavaScript first and returns through
        // invokeDefaultOnBackPressed if it is not handled.
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the detail registration made in onCreate; the empty check covers an activity that
        // finished without a scheme.
        if (!StringUtil.isEmpty(schemeUrl) && schemeUrl.toLowerCase().contains("hanting://hotel/hoteldetail")) {
            MyApplication.getInstance().removeDetailActivity(this);
        }
        if (reactRootView != null) {
            // Null when onCreate finished early, because the layout was never inflated.
            reactRootView.unmountReactApplication();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is consumed even when there is no manager, so it never reaches the base
        // activity.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (reactInstanceManager != null) {
                reactInstanceManager.showDevOptionsDialog();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (reactInstanceManager != null) {
            // Lets React native modules receive results of activities they started.
            reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
