/*
 * Collects a customer record from three form helpers, a remark box and an avatar, then sends it
 * through the customer data control. The right action-bar item posts message 0 to the handler. The
 * handler first uploads a local avatar on an io thread and stores the resulting URL in
 * customerInfo.headerImg, then calls save(). save() copies each form's fields into customerInfo,
 * validates them, and calls save, update or submit according to saveMode. Error code 1000003 opens
 * a confirm dialog that changes saveMode and posts message 0 again, so the next pass takes another
 * branch. On success the page sets result 3000 and posts a CustomerRefreshEvent on RxBus.
 */
package com.dallelix.insurance.modules.customercenter.activity.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelix.insurance.appbase.ActivityBase;
import com.dallelix.insurance.appbase.HQAppManager;
import com.dallelix.insurance.modules.appmain.service.AppMainService;
import com.dallelix.insurance.modules.customercenter.event.CustomerRefreshEvent;
import com.dallelix.insurance.modules.customercenter.jsonbean.AreaInfo;
import com.dallelix.insurance.modules.customercenter.jsonbean.CustomerInfo;
import com.dallelix.insurance.modules.customercenter.presenter2.CustomerDataControl;
import com.dallelix.insurance.modulebase.ModuleDataControl;
import com.dallelix.insurance.util.DictHelper;
import com.dallelix.insurance.util.RxBus;
import com.dallelix.insurance.util.ToastUtil;
import com.dallelix.insurance.webview.ZAWebView;
import com.dallelix.insurance.widget.dialog.ChooseImageDialog;
import com.dallelix.insurance.widget.dialog.MessageDialog;
import com.cybelor.fosunhealth.R;
import com.minofen.appbasemodule.datadictionary.HQDataDictList;
import com.minofen.appbasemodule.datadictionary.datamodel.OccupationInfo;
import com.minofen.appbasemodule.ui.ActionBarPanel;
import com.minofen.appbasemodule.utils.ViewClickUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 添加客户页面
 */
public class AddCustomersActivity extends ActivityBase implements ChooseImageDialog.ImageChooseListener {
    /**
     * Each form is given customerInfo in initView; save() later reads back each form's own
     * customerInfo, and only after that form's validation passes.
     */
    private BasicInfoFragment basicInfoView; // 基本信息
    private ContactInfoFragment contactInfoView; // 联系信息
    private AdditionalInfoForm workInfoView; // 工作信息

    // 控件
    SimpleDraweeView imageView;
    TextView addTextView;
    EditText remarkEditText;

    private Activity activity; // 当前Activity对象
    private Context context; // 应用全局Context
    private HQDataDictList dataDictList;
    private DictHelper dictHelper;
    private boolean dataChanged = false; // 数据是否更新标识
    private ActionBarPanel.Panel leftPanel, rightPanel; // 左边、右边actionBar对象
    private MessageDialog messageDialog;
    private Handler handler;
    CustomerInfo customerInfo;// 客户信息
    CustomerDataControl customerDataControl;//客户中心controller对象
    /**
     * Branch trace in save(): 0 calls saveCustomer, 2 calls updateCustomer and 4 calls
     * submitCustomer. Any other value, such as 3 after the edit confirm dialog, falls to the last
     * branch, which calls saveCustomer again without the 1000003 check.
     */
    private int saveMode = 0; // 0-新增保存, 2-编辑保存, 3、4-确认提示后再次保存
    /**
     * Only affects what the action-bar back item returns; the save branches are chosen by
     * saveMode.
     */
    private boolean editMode = false; // 是否编辑已有客户

    AppMainService appMainDataControl;

    private Handler backPressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);
        ButterKnife.bind(this);
        activity = this;
        context = getApplicationContext();
        showActionBar(true);
        handler = new MessageHandler(this);
        customerDataControl = (CustomerDataControl) HQAppManager.getModuleDataControl("customercenter");
        appMainDataControl = (AppMainService) HQAppManager.getModuleDataControl("appmain");
        // The "MyData" extra picks the mode. Without it, a blank customer gets an empty AreaInfo
        // so save() can write the addr fields directly.
        customerInfo = (CustomerInfo) getIntent().getSerializableExtra("MyData");
        if (customerInfo == null) {
            setActionBarTitle("新增客户");
            customerInfo = new CustomerInfo();
            customerInfo.addr = new AreaInfo();
            saveMode = 0;
        } else {
            setActionBarTitle("客户详情");
            saveMode = 2;
            editMode = true;
        }

        // The dictionary is initialised before initView because every form receives it there.
        dataDictList = HQDataDictList.instance;
        dataDictList.initData();
        dictHelper = new DictHelper(context, dataDictList);

        // Order matters: initView creates the forms, and refreshData dereferences them, so
        // refreshData must run last.
        setActionBarPanel(); // 设置actionBar
        initView(); // 初始化视图
        refreshData();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        //设置头像
        CustomerInfo info = this.customerInfo;
        // A null or empty headerImg shows the placeholder text and leaves the image view's tag
        // null.
        setHeaderImage(info != null ? info.headerImg : null);

        basicInfoView = new BasicInfoFragment();
        basicInfoView.init(this, customerInfo, getSupportFragmentManager(), dataDictList, dictHelper);

        contactInfoView = new ContactInfoFragment();
        contactInfoView.init(this, customerInfo, dictHelper);

        workInfoView = new AdditionalInfoForm();
        workInfoView.init(this, customerInfo, getSupportFragmentManager(), dataDictList, dictHelper);

        // Both the avatar and the "add" text open the same image selection flow.
        ViewClickUtils.clicks(imageView, addTextView).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onImageClicked((View) o);
            }

            public void onImageClicked(View v) {
                handleShowImageSelect();
            }
        });
    }

    private void openImagePicker() {
        // Implicit action limited to this app's package; request code 109 is matched in
        // onActivityResult, which takes the first returned file path.
        Intent intent = new Intent("com.dallelix.insurance.imageselect.all");
        intent.setPackage(getPackageName());
        intent.putExtra("crop", true);
        startActivityForResult(intent, 109);
    }

    public void handleShowImageSelect() {
        // A null tag means no avatar is set, so the picker opens directly. Otherwise the dialog
        // reports back through onChoose, onDelete or onCancel.
        if (imageView.getTag() == null) {
            openImagePicker();
        } else {
            ChooseImageDialog chooseImageDialog = new ChooseImageDialog(this);
            chooseImageDialog.setListener(this);
            chooseImageDialog.show();
        }
    }

    public void refreshData() {
        // Pushes the current customerInfo into every form and the remark box. It runs after
        // onCreate, after handler message 1, and when request 101 returns a new record.
        basicInfoView.bindCustomerInfo(customerInfo);
        contactInfoView.bindCustomerInfo(customerInfo);
        workInfoView.bindCustomerInfo(customerInfo);
        remarkEditText.setText(customerInfo.remark);
    }

    /**
     * 设置actionBar
     */
    public void setActionBarPanel() {
        // 定义左边、右边actionBar对象
        leftPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.LEFT);
        rightPanel = new ActionBarPanel.Panel(this, ActionBarPanel.PanelType.RIGHT);

        // 设置左边actionBar属性
        Drawable backImg = getResources().getDrawable(R.mipmap.icon_back);
        // Each panel holds a single item at index 0, which is the position tested in the click
        // listener below.
        leftPanel.addItem(backImg, "返回");// 设置左边actionBar标题
        leftPanel.setItemVisible(0, true);

        rightPanel.addItem(null, "保存");// 设置右边actionBar标题
        rightPanel.setItemVisible(0, true);

        setActionBarPanel(leftPanel, rightPanel, new ActionBarPanel.Panel.OnPanelItemClickListener() {
            @Override
            public void onPanelItemClick(ActionBarPanel.PanelType panelType, ActionBarPanel.Panel panel, View view, int position) {
                if (panelType == ActionBarPanel.PanelType.LEFT) {
                    if (position == 0) {
                        // 如果数据更新
                        if (dataChanged && !editMode) {
                            activity.setResult(3000);
                        }
                        if (dataChanged && editMode) {
                            // 编辑界面 点击左上角返回时只返回数据 不请求网络
                            Intent intent = new Intent();
                            intent.putExtra("customerInfo", customerInfo);
                            setResult(RESULT_OK, intent);
                        }
                        activity.finish();// 点击返回关闭当前Activity
                    }
                } else if (panelType == ActionBarPanel.PanelType.RIGHT) {
                    // Saving goes through handler message 0 rather than calling save() directly,
                    // so the avatar upload always runs before the record is sent.
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 保存数据
     */
    public void save() {
        // Validation stops at the first failing form. Sections that passed earlier have already
        // been copied into customerInfo, so a failed attempt can leave it partly updated.
        if (!basicInfoView.validate()) return;
        CustomerInfo basicInfo = basicInfoView.customerInfo;
        customerInfo.name = basicInfo.getName();
        customerInfo.birthday = basicInfo.getBirthday(); // 生日
        customerInfo.genderCode = basicInfo.getGenderCode();
        customerInfo.certType = basicInfo.getCertType();
        customerInfo.certNo = basicInfo.getCertNo();
        customerInfo.certValidity = basicInfo.getCertValidity();
        customerInfo.citizenship = basicInfo.getCitizenship();

        // customerInfo.addr must be non-null here. onCreate creates it for a new customer; in edit
        // mode it comes with the intent's record.
        customerInfo.addr.province = basicInfo.addr.province;
        customerInfo.addr.city = basicInfo.addr.city;
        customerInfo.addr.district = basicInfo.addr.district;
        customerInfo.addr.detail = basicInfo.addr.detail;
        customerInfo.zipcode = basicInfo.getZipcode();

        if (!contactInfoView.validate()) return;
        CustomerInfo contactInfo = contactInfoView.customerInfo;
        customerInfo.mobile = contactInfo.getMobile(); // 手机
        customerInfo.businessPhone = contactInfo.getBusinessPhone();
        customerInfo.telphone = contactInfo.getTelphone();
        customerInfo.email = contactInfo.getEmail();

        if (!workInfoView.validateAndSave()) return;
        CustomerInfo workInfo = workInfoView.customerInfo;
        customerInfo.companyName = workInfo.getCompanyName(); // 单位
        customerInfo.occupation = workInfo.getOccupation();//职业
        customerInfo.marrige = workInfo.getMarrige(); // 婚否
        customerInfo.salary = workInfo.getSalary(); // 年收入
        customerInfo.degree = workInfo.getDegree(); // 教育程度
        customerInfo.customerSource = workInfo.getCustomerSource();// 来源
        customerInfo.housingSituation = workInfo.getHousingSituation(); // 住房情况
        customerInfo.vehicle = workInfo.getVehicle(); // 爱车
        customerInfo.hobbies = workInfo.getHobbies(); // 爱好
        customerInfo.remark = remarkEditText.getText().toString();// 备注

        // The dictionary check runs on the merged record; the progress dialog appears only after
        // every check has passed.
        if (!dictHelper.validateCustomer(customerInfo)) return;
        showProgressDialog(true);
        if (saveMode == 0) { // 保存
            customerDataControl.saveCustomer(customerInfo, new ModuleDataControl.RequestCallback() {
                @Override
                public void onResult(int errorCode, String errorMessage, Object data, Object extradata) {
                    showProgressDialog(false);
                    // Code 0 means success. Code 1000003 opens the confirm dialog with type 4;
                    // confirming sets saveMode to 4 and reruns upload and save, which then reaches
                    // submitCustomer.
                    if (errorCode == 0) {
                        ToastUtil.show(context, "保存成功");
                        activity.setResult(3000);
                        activity.finish();
                        postCustomerUpdate(customerInfo); //推送更新事件
                    } else if (errorCode == 1000003) {

                        //弹出提示框
                        showDialog(getResources().getString(R.string.customer_add_returnMsg), 4);

                    } else {
                        if (errorMessage == null || errorMessage.equals("")) {
                            ToastUtil.show(context, "操作失败");
                        } else {
                            ToastUtil.show(context, errorMessage);
                        }
                    }
                }

                @Override
                public boolean isCancelled() {
                    // Ties the request's cancellation to the page being destroyed, so results for
                    // a closed page are cancelled.
                    return isPageDestroyed();
                }
            });
        } else if (saveMode == 2) { // 编辑状态
            customerDataControl.updateCustomer(customerInfo, new ModuleDataControl.RequestCallback() {
                @Override
                public void onResult(int errorCode, String errorMessage, Object data, Object extradata) {
                    showProgressDialog(false);
                    if (errorCode == 0) {
                        ToastUtil.show(context, "保存成功");
                        Intent intent = new Intent();
                        intent.putExtra("customerInfo", customerInfo);
                        // An edit returns the updated record under "customerInfo" with code 3000,
                        // whereas the back item uses RESULT_OK for the same extra.
                        activity.setResult(3000, intent);
                        activity.finish();
                        postCustomerUpdate(customerInfo); //推送更新事件
                    } else if (errorCode == 1000003) {
                        //弹出提示框
                        showDialog(getResources().getString(R.string.customer_add_returnMsg), 3);

                    } else {
                        if (errorMessage == null || errorMessage.equals("")) {
                            ToastUtil.show(context, "操作失败");
                        } else {
                            ToastUtil.show(context, errorMessage);
                        }
                    }
                }

                @Override
                public boolean isCancelled() {
                    return isPageDestroyed();
                }
            });
        } else if (saveMode == 4) { //提交
            // This branch has no 1000003 case, so a confirmed submit cannot reopen the dialog.
            customerDataControl.submitCustomer(customerInfo, new ModuleDataControl.RequestCallback() {
                @Override
                public void onResult(int errorCode, String errorMessage, Object data, Object extradata) {
                    showProgressDialog(false);
                    if (errorCode == 0) {
                        ToastUtil.show(context, "保存成功");
                        activity.setResult(3000);
                        activity.finish();
                        postCustomerUpdate(customerInfo); //推送更新事件
                    } else {
                        if (errorMessage == null || errorMessage.equals("")) {
                            ToastUtil.show(context, "操作失败");
                        } else {
                            ToastUtil.show(context, errorMessage);
                        }
                    }
                }

                @Override
                public boolean isCancelled() {
                    return isPageDestroyed();
                }
            });
        } else {


            //保存客户
            customerDataControl.saveCustomer(customerInfo, new ModuleDataControl.RequestCallback() {
                // Reached with saveMode 3, after confirming the edit-mode dialog. Unlike the add
                // branch, it posts the refresh event before finishing.
                @Override
                public void onResult(int errorCode, String errorMessage, Object data, Object extradata) {
                    showProgressDialog(false);
                    if (errorCode == 0) {
                        //推送更新事件
                        postCustomerUpdate(customerInfo);
                        ToastUtil.show(context, "保存成功");
                        activity.setResult(3000);
                        activity.finish();

                    } else {
                        if (errorMessage == null || errorMessage.equals("")) {
                            ToastUtil.show(context, "操作失败");
                        } else {
                            ToastUtil.show(context, errorMessage);
                        }
                    }
                }

                @Override
                public boolean isCancelled() {
                    return isPageDestroyed();
                }
            });

        }
    }

    /**
     * Subscribers to CustomerRefreshEvent on RxBus receive the saved record itself.
     */
    private void postCustomerUpdate(CustomerInfo customerInfo) {
        CustomerRefreshEvent event = new CustomerRefreshEvent();
        event.customerInfo = customerInfo;
        RxBus.getInstance().post(event);
    }

    public void showDialog(String msg, final int dialogType) {
        // The dialog is created once and reused. Its confirm listener is replaced on every call,
        // so the latest dialogType decides the next saveMode.
        if (messageDialog == null) {
            messageDialog = new MessageDialog(this, R.style.dialog_normal);

        }
        messageDialog.setMessage(msg);
        messageDialog.setConfirmListener(new MessageDialog.DialogConfirmListener() {
            @Override
            public void onConfirm() {

                if (dialogType == 4) {
                    saveMode = 4;

                } else if (dialogType == 3) {
                    saveMode = 3;
                }
                // The image view's tag still holds the path picked by the user, so a local avatar
                // is uploaded again on this pass, and all forms are read and validated again.
                handler.sendEmptyMessage(0);
            }
        });

        messageDialog.show();
    }

    @Override
    public void onChoose() {
        openImagePicker();
    }

    @Override
    public void onDelete() {
        // Clearing the tag makes the next save pass a null path through unchanged, so headerImg
        // becomes null.
        setHeaderImage(null);
    }

    @Override
    public void onCancel() {
        // do nothing
    }

    /**
     * Message 0 runs upload and save. Message 1 replaces customerInfo with a blank record (empty
     * address, status 0) and rebinds the forms.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(AddCustomersActivity activity) {

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://保存

                    uploadHeaderAndSave();

                    break;

                case 1://清空
                    customerInfo = new CustomerInfo();
                    customerInfo.addr = new AreaInfo();
                    customerInfo.status = 0;
                    refreshData();
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            if (backPressHandler == null) {
                // The hardware back key closes the page without the result-setting logic of the
                // action-bar back item, then still passes the key to the superclass.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored. For the handled codes, data is read without
        // a null check.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 100://工作信息选择职业
                // Request 100 delivers an OccupationInfo under "data", which goes only to the work
                // form.
                OccupationInfo occupationInfo = (OccupationInfo) data.getSerializableExtra("data");
                if (occupationInfo != null) {
                    workInfoView.setOccupation(occupationInfo);
                }
                break;

            case 101:// 更新客户信息
                // Replaces the whole record with the returned one, then rebinds every view from
                // it.
                customerInfo = (CustomerInfo) data.getSerializableExtra("data");
                refreshData();
                break;
            case 109: {
                ArrayList<String> results = data.getStringArrayListExtra("file");
                // Empty or missing selection leaves the avatar unchanged; of several files only
                // the first is used.
                if (results == null || results.isEmpty()) return;
                setHeaderImage(results.get(0));
            }
            break;
            default:
                break;
        }
    }

    private void uploadHeaderAndSave() {
        // The tag is the single source for the avatar. It may hold a local path, a remote URL, or
        // null when no avatar is set.
        final String path = (String) imageView.getTag();
        showProgressDialog(true);
        Observable.just(path)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(final String path) {
                        if (!TextUtils.isEmpty(path) && isLocalPath(path)) {
                            return uploadImage(path);
                        } else {
                            return Observable.just(path);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgressDialog(false);
                        // An upload error aborts the save entirely, so no customer request is
                        // sent.
                        showToast("上传头像失败！");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String headerImageUrl) {
                        // Runs on the main thread via observeOn, then starts save(), which reads
                        // the views.
                        customerInfo.headerImg = headerImageUrl;
                        save();
                    }
                });
    }

    private Observable<String> uploadImage(String path) {
        ArrayList<String> files = new ArrayList<>();
        files.add(path);
        // Uploads a one-element list and maps the results to the first URL. An empty or null
        // result list yields null, which is then stored as headerImg.
        return appMainDataControl.uploadImagesAsync(files).map(new Func1<List<ZAWebView.ImageUploadResult>, String>() {
            @Override
            public String call(List<ZAWebView.ImageUploadResult> uploadResults) {
                return getImageUrl(uploadResults);
            }

            public String getImageUrl(List<ZAWebView.ImageUploadResult> uploadResults) {
                if (uploadResults == null || uploadResults.isEmpty()) return null;
                ZAWebView.ImageUploadResult result = uploadResults.get(0);
                return result.url;
            }
        });
    }

    private void setHeaderImage(String url) {
        // Keeps the tag in step with what is shown: set to the path or URL when an image is shown,
        // null when the placeholder text is shown.
        if (!TextUtils.isEmpty(url)) {
            if (isLocalPath(url)) {
                // Local paths become file URIs; remote ones are handed to the view as URL strings.
                imageView.setImageURI(Uri.fromFile(new File(url)));
            } else {
                imageView.setImageURI(url);
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setTag(url);
            addTextView.setText("");
        } else {
            imageView.setVisibility(View.INVISIBLE);
            imageView.setTag(null);
            addTextView.setText(R.string.customer_add_image);
        }
    }

    private boolean isLocalPath(String path) {
        Uri uri = Uri.parse(path);
        return TextUtils.isEmpty(uri.getScheme()) || !uri.getScheme().startsWith("http");
    }
}
