package com.valvidex.labs.xposed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvidex.labs.Hub;
import com.valvidex.labs.R;
import com.valvidex.labs.Utils;
import com.valvidex.labs.entities.RefreshXposed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import trikita.log.Log;

public class XposedRootHandler {
  private Activity mInstance;
  private MaterialDialog dialog;
  private int mCurDialog;
  private int mOpenDialog;
  private String mPackageName;

  private Context mContext;
  private List<String> mLastModuleList;
  private List<String> mInstalledModuleList;
  private int mAccentColor;
  private RootUtil mRootUtil = new RootUtil();

  /**
   * Values are dialog ids saved across pause and resume in mOpenDialog, not ordered steps;
   * REBOOT_ENABLE is 4 and REBOOT is 3.
   */
  private static final int NO_DIALOG = 0,
                           ROOT_DIALOG = 1,
                           FRAMEWORK_DIALOG = 2,
                           REBOOT_ENABLE_DIALOG = 4,
                           REBOOT_DIALOG = 3;

  private static final String JAR_PATH = "/system/framework/XposedBridge.jar";
  public static final String XPOSED_INSTALLER_BASE_DIR = "/data/data/de.robv.android.xposed.installer/";
  public static final String XPOSED_INSTALLER_PACKAGE = "de.robv.android.xposed.installer";
  public static final String XPOSED_INSTALLER_CONF_DIR = XPOSED_INSTALLER_BASE_DIR + "conf";
  public static final String XPOSED_MODULES_LIST = XPOSED_INSTALLER_CONF_DIR + "/modules.list";

  public XposedRootHandler(Context context) {
    mContext = context;
    clearInstalledList();
  }

  public void clearInstalledList(){
    mInstalledModuleList = new ArrayList<>();
  }

  public boolean addInstalled(String module){
    return mInstalledModuleList.add(module);
  }

  public void setAccentColor(int accentColor){
    this.mAccentColor=accentColor;
  }

  //Write only.
  public void writeEnableModule(String packageName) {
    // With true, a failed root shell shows the first-time root dialog while it has not been
    // answered, else a toast.
    if(!startShell(true)) return;
    int dirCreation;
    // Refreshes mLastModuleList from the file so modules enabled elsewhere are not overwritten.
    getActivatedModuleList(); //Update the current list before making changes.
    Log.d("mLastModuleList [%s]",mLastModuleList);
    // An empty list may mean the conf directory does not exist yet, so it is created before the
    // file is written.
    if(mLastModuleList.isEmpty()){
      dirCreation = mRootUtil
          .execute("mkdir -p " + XPOSED_INSTALLER_CONF_DIR,null);
      Log.d("dirCreation (mkdir -p %s)==%s",XPOSED_INSTALLER_CONF_DIR,dirCreation);
    }
    // The contains check keeps a package from appearing twice in the file.
    if(!mLastModuleList.contains(packageName)) mLastModuleList.add(packageName);
    modifyEnabledList();
    checkAndChownModulesFile();
  }

  public void writeDisableModule(String packageName){
    if(!startShell(true)) return;
    //TODO:cache the list!!
    getActivatedModuleList();
    // Nothing is written when the list is empty, so the file is never reduced to nothing by a
    // disable.
    if(mLastModuleList == null || mLastModuleList.isEmpty()) return;
    if(mLastModuleList.contains(packageName)) mLastModuleList.remove(packageName);
    modifyEnabledList();
    checkAndChownModulesFile();
  }

  private void modifyEnabledList(){
    // The file stores APK paths, not package names, so each name is turned back into its source
    // APK path.
    List<String> sources = Utils.getSourceApkFromPackages(mContext,mLastModuleList);
    String join = TextUtils.join("\n",sources);
    // The whole file is replaced through shell redirection. With packages a and b and their paths
    // p1 and p2, this runs: echo "p1\np2" > modules.list.
    String echo = String.format("echo \"%s\" > %s",join,XPOSED_MODULES_LIST);
    int writeList = mRootUtil.execute(echo,null);
    Log.d("Echo string [%s] == %s",echo,writeList);
    // Every list change asks for a reboot through the shared handler in Hub, not this instance,
    // unless a dialog is open: the reboot-and-enable dialog writes the list and then reboots.
    if(dialog == null || !dialog.isShowing()) Hub.mXposedRootHandler.displayRebootDialog(null);
  }

  private void checkAndChownModulesFile(){
    // The file is handed back to the installer app's uid so the installer can still read and write
    // it after root has created it.
    if(!Utils.isAppInstalled(mContext,XPOSED_INSTALLER_PACKAGE,null)) return;
    int xposedInstallerUid = Utils.getAppUid(mContext,XPOSED_INSTALLER_PACKAGE);
    Log.d("/data/data/de.robv.android.xposed.installer/conf/modules.list exists.  chown'ing %s:%s",xposedInstallerUid,xposedInstallerUid);
    mRootUtil.execute("chmod 0664 " + XPOSED_MODULES_LIST,null);
    mRootUtil.execute("chown " + xposedInstallerUid + ":" + xposedInstallerUid + " " + XPOSED_MODULES_LIST,null);
  }

  private boolean startShell(boolean withAlert){
    // Without an alert, a user who has skipped root is never prompted; the method just returns
    // false.
    if(!withAlert && haveSkippedRootDialog()) return false;
    if(mRootUtil.startShell()) return true;
    if(withAlert && !haveShownRootDialog() && !haveSkippedRootDialog()) displayFirstTimeRootDialog();
    else if(withAlert) showAlert(mContext.getString(R.string.root_failed));
    return false;
  }

  private boolean startShell(){
    return startShell(false);
  }

  private void showAlert(String text){
    Toast t = Toast.makeText(mContext,text,Toast.LENGTH_LONG);
    t.show();
  }

  public static boolean haveShownRootDialog(){
    return Hub.getSharedPrefsHelper().getBoolean("shown_root_dialog");
  }

  public static boolean haveSkippedRootDialog(){
    return Hub.getSharedPrefsHelper().getBoolean("skip_root_dialog");
  }

  private boolean haveShownInstallerDialog(){
    return Hub.getSharedPrefsHelper().getBoolean("shown_installer_dialog");
  }

  public boolean isFrameworkInstalled(){
    if(!startShell()) return false; //If there's no root, then obviously no framework.
    int jarExists = -1;
    // On API 19 and below the jar is not checked and the framework is taken as present.
    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) return true; //Framework always installed on 4.4.
    jarExists = mRootUtil
        .execute("ls " + JAR_PATH,null);
    // ls exits with 0 only when the jar exists.
    return (jarExists == 0);
  }

  private boolean reboot(){
    if(!startShell(true)) return false;
    int r = mRootUtil.execute("reboot",null);
    return (r == 0);
  }

  /**
   * synchronized because it replaces mLastModuleList, which the write methods read and then
   * change.
   */
  public synchronized List<String> getActivatedModuleList(){
    List<String> resultList = new ArrayList<>();
    List<String> xposedList = new ArrayList<>();
    //First, verify that we have a root shell.  If so, grab the list.
    //If not, just return an empty list, we can't do anything anyway.
    if(!startShell()) return resultList;

    //cat the modules list ONLY
    mRootUtil.execute("cat " + XPOSED_MODULES_LIST,xposedList);
    Log.d("cat " + XPOSED_MODULES_LIST,xposedList);

    //Run through the list, turn each apk path into its package name and keep it only if that app is installed.
    for(int i = 0; i < xposedList.size(); i++){
      String pkgName = xposedList.get(i)
          .replaceAll("^/data/\\w+/(\\S*)-\\d+(.apk|/base.apk)","$1");
      // Entries for apps that are no longer installed are left out, so the next write drops them
      // from the file.
      boolean isValidApp = Utils.isAppInstalled(mContext,pkgName,null);
      if(!isValidApp) {continue;}
      else resultList.add(pkgName);
    }
    //Store the last module list so we only need to re-build the whole list if we have unsaved changes.
    mLastModuleList = resultList;
    return resultList;
  }

  //Scans through the module list to verify if a package is enabled.
  //Optionally will fill the module list if it is empty, or return the stale data.
  public boolean isModuleEnabled(String packageName, boolean fillList){
    // Until the user has accepted the root dialog, no module counts as enabled and no shell is
    // started.
    if(!haveShownRootDialog() || haveSkippedRootDialog()) return false;
    List<String> modulesActivated;
    //If we don't care about the first-time switch data, or we don't have the data to begin with,
    //query the list to populate it.
    if(fillList || mLastModuleList == null) modulesActivated = getActivatedModuleList();
    else modulesActivated = mLastModuleList;
    for(String subject:modulesActivated){
      if(subject.equals(packageName)) return true;
    }
    //The Xposed installer itself always counts as enabled.
    if(packageName.equals(XPOSED_INSTALLER_PACKAGE))
      //TODO:  Redo this to use the adapter position directly.
      return true;
    return false;
  }

  public boolean isModuleEnabled(String packageName){
    return isModuleEnabled(packageName,false);
  }

  public WeakReference<Activity> getWeakActivity(){
    return new WeakReference<>(mInstance);
  }

  //Ask to root the device for use.
  public void displayFirstTimeRootDialog(){
    // Shown at most once: either answer stores a pref that blocks it from then on.
    if(haveShownRootDialog() || haveSkippedRootDialog()) return;

    //Use a weak reference to the activity to prevent leaks.
    final WeakReference<Activity> weakInstance = getWeakActivity();
    if(weakInstance.get() == null){
      Log.e("Instance for dialog==displayFirstTimeRootDialog is gone!");
      return;
    }
    // The empty AsyncTask only pushes the dialog build into onPostExecute on the main thread; the
    // activity is checked again there because it may be gone by then.
    new AsyncTask<Void,Void,String>(){
      @Override
      protected String doInBackground(Void... params) {
        //Nothing to do here.
        return null;
      }

      @Override
      protected void onPostExecute(String s) {
        Activity instance = weakInstance.get();
        if(instance == null) return;

        dialog = new MaterialDialog.Builder(instance)
          .title(R.string.xposed_toggle_root_title)
          .positiveColor(getAccent())
          .negativeColor(getAccent())
          .cancelable(false)
          .callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
              super.onPositive(dialog);
              Hub.getSharedPrefsHelper().setPref("shown_root_dialog",true);
              getActivatedModuleList(); //To test the root functionality.
              final RefreshXposed refreshEvent = new RefreshXposed();
              Hub.getEventBus().post(refreshEvent);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
              super.onNegative(dialog);
              Hub.getSharedPrefsHelper().setPref("skip_root_dialog",true);
            }

            @Override
            public void onAny(MaterialDialog dialog) {
              super.onAny(dialog);
              // onAny runs for either button, so the tracked dialog is cleared whichever way it
              // closes.
              mCurDialog = NO_DIALOG;
            }
          })
          .negativeText(R.string.xposed_toggle_skip_button)
          .positiveText(R.string.xposed_toggle_continue_button)
          .content(R.string.xposed_toggle_root_content)
          .build();
        dialog.show();
        // Set after show, so that onPause can save this id to restore it later.
        mCurDialog = ROOT_DIALOG;
      }
    }.execute();
  }

  //Ask to install the framework for use.
  public void displayInstallerDialog(){
    // Does nothing when the framework is present or there is no root shell, because
    // isFrameworkInstalled returns false without a shell.
    if(isFrameworkInstalled()) return;
    final WeakReference<Activity> weakInstance = getWeakActivity();
    if(weakInstance.get() == null){
      Log.e("Instance for dialog==displayInstallerDialog is gone!");
      return;
    }
    new AsyncTask<Void,Void,String>(){
      @Override
      protected String doInBackground(Void... params) {
        //Nothing to do here.
        return null;
      }

      @Override
      protected void onPostExecute(String s) {
        Activity instance = weakInstance.get();
        if(instance == null) return;

        dialog = new MaterialDialog.Builder(instance)
          .title(R.string.xposed_toggle_installer_title)
          .positiveColor(getAccent())
          .cancelable(false)
          .dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              // A dismiss also happens on onPause, so the list refresh runs then too.
              mCurDialog = NO_DIALOG;
              getActivatedModuleList(); //To test the framework installation.
            }
          })
          .positiveText(R.string.xposed_toggle_continue_button)
          .content(R.string.xposed_toggle_installer_content)
          .build();
        dialog.show();
        mCurDialog = FRAMEWORK_DIALOG;
      }
    }.execute();
  }

  public void onPause() {
    // The open dialog is dismissed so the paused activity does not leak its window; its id is kept
    // so onResume can show it again.
    if(dialog != null && dialog.isShowing()){
      dialog.dismiss();
      dialog = null;
      mOpenDialog = mCurDialog;
      mCurDialog = NO_DIALOG;
    }
  }

  public void onResume() {
    //When we restore, check what the dialog was before and re-display it.
    if(mOpenDialog == ROOT_DIALOG) displayFirstTimeRootDialog();
    else if(mOpenDialog == FRAMEWORK_DIALOG) displayInstallerDialog();
    else if(mOpenDialog == REBOOT_DIALOG) displayRebootDialog(null);
    else if(mOpenDialog == REBOOT_ENABLE_DIALOG) displayRebootDialog(mPackageName);
    // Cleared after the dialog is shown again, so each saved dialog comes back only once.
    mOpenDialog = NO_DIALOG;
  }

  public void setInstance(Activity mInstance) {
    this.mInstance = mInstance;
    // Resetting the accent to 0 makes getAccent fall back to the app accent until setAccentColor
    // is called again.
    this.mAccentColor = 0;
  }

  private int getAccent(){
    int defaultLabsAccent = Utils.getColor(mContext, R.color.accent);
    // 0 counts as "not set", so a real accent colour with the value 0 cannot be chosen.
    return (mAccentColor == 0) ? defaultLabsAccent : mAccentColor;
  }

  //Ask to reboot the device, optionally enabling a module first.
  public void displayRebootDialog(final String packageName){
    // Without the framework, the installer prompt is shown instead of the reboot dialog.
    if(!isFrameworkInstalled()){
      displayInstallerDialog();
      return;
    }
    final WeakReference<Activity> weakInstance = getWeakActivity();
    if(weakInstance.get() == null){
      Log.e("Instance for dialog==displayRebootDialog is gone!");
      return;
    }
    mPackageName = packageName; //Kept so onResume can re-display the same dialog.
    new AsyncTask<Void,Void,String>(){
      @Override
      protected String doInBackground(Void... params) {
        //Nothing to do here.
        return null;
      }

      @Override
      protected void onPostExecute(String s) {
        Activity instance = weakInstance.get();
        if(instance == null) return;
        final int positiveButton = (packageName != null)
            ? R.string.xposed_toggle_reboot_and_enable_positive_button
            : R.string.xposed_toggle_reboot_positive_button;
        final int content = (packageName != null)
            ? R.string.xposed_toggle_reboot_and_enable_content
            : R.string.xposed_toggle_reboot_content;
        dialog = new MaterialDialog.Builder(instance)
          .title(R.string.xposed_toggle_reboot_title)
          .cancelable(false)
          .positiveColor(getAccent())
          .negativeColor(getAccent())
          .callback(new MaterialDialog.ButtonCallback(){
            @Override
            public void onPositive(MaterialDialog dialog) {
              super.onPositive(dialog);
              // The module is written before the reboot so that it is active once the device
              // boots.
              if(packageName != null) writeEnableModule(packageName); //Activate the app.
              reboot();
            }

            @Override
            public void onAny(MaterialDialog dialog) {
              super.onAny(dialog);
              mCurDialog = NO_DIALOG;
            }
          })
          .content(content)
          .positiveText(positiveButton)
          .negativeText(R.string.xposed_toggle_reboot_negative_button)
          .build();
        dialog.show();
        mCurDialog = (packageName != null) ? REBOOT_ENABLE_DIALOG : REBOOT_DIALOG;
      }
    }.execute();
  }
}
