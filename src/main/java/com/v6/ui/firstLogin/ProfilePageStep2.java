/*
 * Second profile step: a form prefilled from the current user, which LinkedIn data can overwrite,
 * either from the fragment argument or from a LinkedIn login started here. The user can pick or
 * capture a photo, which is compressed and then cropped into toFile. A LinkedIn profile picture is
 * also downloaded into toFile. Submit posts the form and the toFile image as JSON to
 * /m/update-profile/. On success the response is merged into the stored user objects, the
 * first-entry flag is cleared, MecActivity opens and this activity finishes. toFile is shared
 * state: whichever of the LinkedIn download or the crop writes it last decides the uploaded image.
 */
package com.v6.ui.firstLogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import brolin.lib.share.linkedin.LinkedInLogin;
import brolin.lib.share.linkedin.LinkedInTempSDKKt;

import cococ.widget.app.SpUtil;
import cococ.widget.log.L;
import cococ.widget.net.RxHttp;
import cococ.widget.net.RxHttpHelper;
import cococ.widget.utils.ObjectUtils;

import com.ixrodex.AppConfig;
import com.ixrodex.user.source.entities.UserEntity;
import com.ixrodex.utils.GlobalHelper;
import com.ixrodex.widget.AvatarView;
import com.ixrodex.widget.AvatarViewKt;
import com.google.gson.Gson;
import com.infrastructure.common.ext.ViewKt;
import com.infrastructure.filebase.storage.Storage;
import com.kyleduo.switchbutton.SwitchButton;
import com.v6.BaseFragment;
import com.v6.BaseTitleActivity;
import com.v6.SnipImageActivity;
import com.v6.ui.mec.MecActivity;
import com.v6.utils.CXGlobalTools;
import com.v6.utils.FileUtils;
import com.cyrozo.ixrodex.FeartureManager;
import com.cyrozo.ixrodex.OldIxroDex;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.entity.LinkedInInfoVO2;
import com.cyrozo.ixrodex.greendao.User;
import com.cyrozo.ixrodex.http.RespHandler;
import com.cyrozo.ixrodex.ui.login.ForgotPwdActivity;
import com.cyrozo.ixrodex.utils.AppUtil;
import com.cyrozo.ixrodex.utils.ImageUtils;
import com.cyrozo.ixrodex.utils.NetUtil;
import com.cyrozo.ixrodex.utils.UiThread;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import kotlin.Unit;

import me.nereo.multi_image_selector.PhotoCompressor;

import okhttp3.Request;

import org.json.JSONObject;

public class ProfilePageStep2 extends BaseFragment<BaseTitleActivity> implements View.OnClickListener {
    /**
     * Bound in onViewCreated and read by updateView and post, which fill and read the form.
     */
    EditText edt_firstName, edt_lastName, edt_job, edt_company, edt_phone, edt_building;
    User loginUser;
    SwitchButton switchShareLc;
    View shareLcBlock;
    private LinkedInInfoVO2 linkedInInfo;
    private LinkedInLogin linkedinLogin;
    private AvatarView avatar;
    /**
     * The avatar image sent on submit. It stays null until a LinkedIn picture download or
     * doCompress sets it, and then submit sends no imageData.
     */
    private File toFile;

    @Override
    public String getTitle() {
        return "Complete Your Profile";
    }

    @Override
    public int getLayout() {
        return R.layout.page_profile_step2;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * vo may be null, as when step 1 is skipped. It is stored under "data" and read back in
     * onViewCreated.
     */
    public static ProfilePageStep2 newInstance(LinkedInInfoVO2 vo) {
        Bundle args = new Bundle();
        args.putParcelable("data", vo);
        ProfilePageStep2 fragment = new ProfilePageStep2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the LinkedIn info so post can send its summary as bio, then refills the form from
        // it.
        LinkedInTempSDKKt.onLoginSuccess(this, () -> Unit.INSTANCE, linkedInInfo -> {
            this.linkedInInfo = linkedInInfo;
            updateView(linkedInInfo);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when step 1 was skipped, in which case the updateView call at the end of this
        // method is not made.
        linkedInInfo = getArguments().getParcelable("data");
        view.findViewById(R.id.forgotPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseActivity(), ForgotPwdActivity.class);
                ProfilePageStep2.this.startActivity(intent);
            }
        });

        loginUser = OldIxroDex.getApplication().getCurrentUser();
        avatar = view.findViewById(R.id.avatar);
        edt_firstName = view.findViewById(R.id.edt_firstName);
        edt_lastName = view.findViewById(com.ixrodex.radius.R.id.edt_lastName);
        edt_job = view.findViewById(R.id.edt_job);
        edt_building = view.findViewById(R.id.edt_building);
        edt_building.setVisibility(View.GONE);
        edt_company = view.findViewById(com.ixrodex.radius.R.id.edt_company);
        edt_phone = view.findViewById(R.id.edt_phone);
        AvatarViewKt.bindAvatar(avatar, GlobalHelper.INSTANCE.getUser());
        switchShareLc = view.findViewById(R.id.switch_shareLc);
        shareLcBlock = view.findViewById(R.id.block_shareLc);

        //初始化数据
        edt_firstName.setText(loginUser.getFirstName());
        edt_lastName.setText(loginUser.getLastName());
        edt_job.setText(loginUser.getTitle());
        edt_company.setText(loginUser.getCompany());
        edt_building.setText(loginUser.building);
        edt_phone.setText(loginUser.getPhoneNumber());
        // Always starts unchecked, whatever the user had before. Its state is sent as
        // shareMeridianLocation.
        switchShareLc.setChecked(false);


        if (FeartureManager.isUseFindFriend()) {
            shareLcBlock.setVisibility(View.VISIBLE);
        } else {
            shareLcBlock.setVisibility(View.GONE);
        }
        CXGlobalTools.INSTANCE.isSSoLogin();
        view.findViewById(R.id.forgotPwd).setVisibility(View.GONE);
        // In recruiter mode, students get neither job nor company. The next line then hides
        // company in every case, but its text is still posted.
        if (AppConfig.INSTANCE.getUseRecruiterMode() && loginUser.isStudent()) {
            edt_job.setVisibility(View.GONE);
            edt_company.setVisibility(View.GONE);
        }else{
            edt_company.setVisibility(View.VISIBLE);
            edt_job.setVisibility(View.VISIBLE);
        }
        edt_company.setVisibility(View.GONE);
        switchShareLc.setOnClickListener(v -> {
            // The click listener sees the new state, so the battery notice appears only when the
            // switch is turned on.
            if (switchShareLc.isChecked()) {
                new AlertDialog.Builder(getContext())
                        .setMessage("Others will now be able to request location sharing with you. Note that use of this feature may drain your device battery faster than normal, but only when you are within a beacon network.")
                        .setPositiveButton("OK", (dialog, which) -> dialog.cancel())
                        .show();
            }
        });

        // All three buttons are routed to onClick, which dispatches by view id.
        view.findViewById(com.ixrodex.radius.R.id.btn_update).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        view.findViewById(R.id.btn_link).setOnClickListener(this);
        ViewKt.visible(view.findViewById(R.id.btn_link), AppConfig.INSTANCE.getHasLinkedIn());
        // A local copy of the field; updateView runs only when LinkedIn info arrived through the
        // argument.
        LinkedInInfoVO2 linkedInInfo = this.linkedInInfo;
        if (linkedInInfo != null) {
            updateView(linkedInInfo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_link) {
            getInfoFromLinkedIn();
        } else if (id == R.id.btn_submit) {
            post(toFile);
        } else if (id == com.ixrodex.radius.R.id.btn_update) {
            // onActivityResult handles the picture choice: request code 1235 for a picked image
            // and 1234 for a camera picture taken from AppUtil.tempCameraPic.
            AppUtil.startTalkPicture(getLifecycleActivity(), this);
        }
    }

    public void getInfoFromLinkedIn() {
        LinkedInTempSDKKt.openLogin(this);
    }

    /**
     * Fills the names, avatar, job and company from LinkedIn, and downloads the profile picture in
     * the background. Any exception is caught and printed, so a failure partway through leaves the
     * later fields unchanged.
     */
    public void updateView(LinkedInInfoVO2 vo) {
        try {
            String firstname = vo.getFirstname();
            String lastname = vo.getLastname();
            // download the LinkedIn picture; it is used as the avatar file when submitting
            UiThread.init(getBaseActivity()).setObject(vo.getUpicUri()).start(new UiThread.UIThreadEvent() {
                @Override
                public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
                    // The temp name comes from the URI string's hashCode, so the same URL always
                    // maps to the same file; a negative hash gives names such as "-123.tmp".
                    return NetUtil.downLoad(obj.toString(), new File(getBaseActivity().getFilesDir(), vo.getUpicUri().hashCode() + ".tmp"));
                }

                @Override
                public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
                    // Rebuilds the same path instead of using the download result, and sets toFile
                    // only if the file exists, so a failed download leaves the previous toFile in
                    // place.
                    File f = new File(getBaseActivity().getFilesDir(), vo.getUpicUri().hashCode() + ".tmp");
                    if (f.exists()) {
                        toFile = f;
                    }
                }
            });
            // Sent as linkedInURL. Without LinkedIn data it stays null, and JSONObject.put with a
            // null value leaves the key out.
            linkedinUrl = vo.getPublicProfileUrl();
            edt_firstName.setText(firstname);
            edt_lastName.setText(lastname);
            AvatarViewKt.bindAvatar(avatar, firstname, lastname, vo.getUpicUri());

            // The names are set before this, so a missing positions object still leaves them
            // filled. With an empty list, company and job become "".
            List<LinkedInInfoVO2.PositionsBean.ValuesBeanX> values = vo.getPositions().getValues();
            edt_company.setText(values.size() > 0 ? values.get(0).getCompany().getName() : "");
            edt_job.setText(values.size() > 0 ? values.get(0).getTitle() : "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String linkedinUrl;

    /**
     * Builds the JSON body; an exception there is caught, so whatever was put before it is still
     * sent. The request runs on io, the body is parsed on a new thread and the result is delivered
     * on the main thread.
     */
    private void post(File file) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", loginUser.getUserId());
            json.put("firstName", edt_firstName.getText().toString());
            json.put("lastName", edt_lastName.getText().toString());
            json.put("company", edt_company.getText().toString());
            json.put("title", edt_job.getText().toString());
            json.put("phoneNumber", edt_phone.getText().toString());
            json.put("linkedInURL", linkedinUrl);
            json.put("shareMeridianLocation", switchShareLc.isChecked());
            json.put("meridianUserID", loginUser.getMeridianUserID());
            json.put("meridianInviteCode", loginUser.getMeridianInviteCode());
            // bio is sent only when LinkedIn info with a summary is present.
            if (linkedInInfo != null && linkedInInfo.getSummary() != null) {
                json.put("bio", linkedInInfo.getSummary());
            }

            // The image is decoded and encoded as base64 JPEG with a data-URI prefix; an empty
            // encoding is left out.
            if (file != null && file.exists()) {
                String base64 = ImageUtils.imgToBase64(BitmapFactory.decodeFile(file.getAbsolutePath()), Bitmap.CompressFormat.JPEG);
                L.showLog("image date " + base64);
                if (!TextUtils.isEmpty(base64)) {
                    json.put("imageData", "data:image/jpeg;base64," + base64);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The session token travels as a query parameter on the URL built from AppConfig.
        final Request.Builder req = new Request.Builder()
                .url(AppConfig.INSTANCE.getUrlBuilder("/m/update-profile/")
                        .addQueryParameter("token", OldIxroDex.getApplication().getCurrentUser().getToken())
                        .build())
                .post(RxHttpHelper.newJsonBody(json.toString()));

        showLoading(true);
        RxHttp.getInstance().access(req).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread()).map(response -> {
            // A body that is not JSON leaves j null, and RxJava 2 turns a null from map into an
            // error that reaches onError.
            RespHandler h = new RespHandler(response);
            JSONObject j = null;
            try {
                j = new JSONObject(h.getBody());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return j;
        }).observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::closeLoading)
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the fragment so the request can be disposed with it.
                        addDisposable(d);

                    }

                    @Override
                    public void onNext(JSONObject o) {
                        // The response is parsed twice, once as User and once as UserEntity, and
                        // each is merged into the current object of that type, which is then saved
                        // back. Navigation happens only if all of this succeeds, because any
                        // exception stops before MecActivity starts.
                        try {
                            Gson gson = new Gson();
                            String string = o.toString();
                            User user = gson.fromJson(string, User.class);
                            ObjectUtils.coverSameField(loginUser, user);
                            CXGlobalTools.INSTANCE.setCurrentUser(loginUser);
                            UserEntity userSource = gson.fromJson(string, UserEntity.class);
                            UserEntity oUser = GlobalHelper.INSTANCE.getUser();
                            ObjectUtils.coverSameField(oUser, userSource);
                            GlobalHelper.INSTANCE.setUser(oUser);
                            SpUtil.getInstance().save("Is_user_first_entry", false);
                            MecActivity.startActivity(getLifecycleActivity());
                            getLifecycleActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.showLog("e:" + e.getMessage());
                        toast("Update failed: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Runs only after success. It clears the same "post" directory that
                        // doCompress writes into.
                        FileUtils.INSTANCE.clearTempFilesDir(getLifecycleActivity(), Storage.INSTANCE.getPicturesDir().getAbsolutePath() + "post");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes: 1235 returns a picked image, 1234 a camera picture and 1236 the
        // cropped result.
        L.showLog("onActivityResult:" + requestCode + "," + resultCode);
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1235) {
                if (resultCode == Activity.RESULT_OK) {
                    String image = null;
                    if (AppConfig.INSTANCE.getUseSystemGallery()) {
                        // With the system gallery the path comes from the pick intent; otherwise
                        // the first entry of "select_result" is used.
                        image = AppUtil.getPathFromPickIntent(baseActivity, data);
                    } else {
                        List<String> strings = data.getStringArrayListExtra("select_result");
                        image = strings.get(0);
                    }
                    if (image != null && !image.isEmpty()) {
                        doCompress(image);
                    }
                }
            } else if (requestCode == 1236) {
                if (resultCode == Activity.RESULT_OK) {
                    avatar.setImageURI(Uri.fromFile(toFile));
                }
            } else if (requestCode == 1234) {
                // The camera path is read from a static field whatever resultCode is, and cleared
                // so it is not compressed twice.
                if (AppUtil.tempCameraPic != null) {
                    doCompress(AppUtil.tempCameraPic);
                    AppUtil.tempCameraPic = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The directory is the pictures path with "post" appended and no separator, so ".../Pictures"
     * becomes ".../Picturespost".
     */
    private void doCompress(String path) {
        String picFile = Storage.INSTANCE
                .getPicturesDir().getAbsolutePath() + "post";
        File f = new File(picFile);
        f.mkdirs();

        // toFile is set to a new timestamped .jpg before cropping, and the crop output is written
        // to this file.
        toFile = new File(picFile, System.currentTimeMillis() + ".jpg");
        addDisposable(new PhotoCompressor(path)
                .setQuality(90)
                .setTargetHeight(1980)
                .setTargetWidth(1080)
                .compress()
                .subscribe(r -> {
                    // The compressed file's content URI is passed to the cropper, which writes
                    // into toFile.
                    startPhotoZoom(AppUtil.getImageContentUri(getContext(), r), toFile);
                }, Throwable::printStackTrace));
    }

    // opens the square cropper; the result arrives with request code 1236
    private void startPhotoZoom(Uri u, File tof) {

        // The cropper is asked for a 1:1 aspect and a 200 by 200 output.
        Intent intent = new Intent(getContext(), SnipImageActivity.class);
        intent.putExtra("FILE_URI", u);
        intent.putExtra("OUT_PUT_URI", Uri.fromFile(tof));
        intent.putExtra("ASPECT_X", 1);
        intent.putExtra("ASPECT_Y", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        startActivityForResult(intent, 1236);
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onShow() {
    }
}
