/*
 * Shows one attendee's profile, backed by an AttendeeVm scoped to this fragment. onCreateView
 * reads the arguments, registers a callback that toggles the digital transformation section, and
 * starts loading the attendee. An empty ID, a null result or a load error finishes the host
 * activity. After a successful load, setupView binds the view model and wires the contact, follow,
 * connect, resume and custom profile controls. The find-friend map is initialised after the load
 * and again on each resume once the attendee is known.
 */
package com.v6.ui.attendee.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.Observable;
import androidx.lifecycle.ViewModelProviders;

import cococ.widget.app.SpUtil;

import com.ixrodex.AppConfig;
import com.ixrodex.attendees.ui.recruiter_student.RecruiterRateNoteManager;
import com.infrastructure.common.base.BasicActivity;
import com.infrastructure.widget.dialog.CXDialog;
import com.tool.WebActivity;
import com.v6.BaseFragment;
import com.v6.IxroDex;
import com.v6.ui.chatroom.ChatActivity;
import com.v6.ui.digitalScore.DigitalResultActivity;
import com.v6.utils.CXGlobalTools;
import com.v6.utils.extFun.DialogKt;
import com.v6.utils.extFun.ViewKt;
import com.cyrozo.ixrodex.FeartureManager;
import com.cyrozo.ixrodex.Metric;
import com.cyrozo.ixrodex.databinding.V6PageAttendeeProfileBinding;
import com.cyrozo.ixrodex.utils.AppUtil;

import cxmap.CxMapKt;

import java.net.URLDecoder;
import java.net.URLEncoder;

import kotlin.Unit;

public class AttendeeProfileFragment extends BaseFragment<BasicActivity> {

    /**
     * These keys are read back by getTitle and onCreateView.
     */
    public static AttendeeProfileFragment newInstance(String attendeeId, String title,Boolean isHideMessage, Boolean isHideFollow) {
        Bundle args = new Bundle();
        args.putString("attendeeId", attendeeId);
        args.putString("title", title);
        args.putBoolean("isHideMessage", isHideMessage);
        args.putBoolean("isHideFollow", isHideFollow);
        AttendeeProfileFragment fragment = new AttendeeProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    AttendeeVm attendeeVm;
    private String attendeeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the view model exists before onCreateView registers callbacks on
        // it.
        this.attendeeVm = ViewModelProviders.of(this, AttendeeVm.factory(this)).get(AttendeeVm.class);
    }

    @Override
    public String getTitle() {
        // "Partners" is used only when there are no arguments at all; arguments without a title
        // give null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("title");
        }
        return "Partners";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        V6PageAttendeeProfileBinding dataBinding = V6PageAttendeeProfileBinding.inflate(inflater);
        dataBinding.setLifecycleOwner(this);
        attendeeVm.attendee.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                // The section shows only when the meeting enables digital transformation, the
                // current user is an official account, and the attendee has a non-empty region.
                // The check runs again on every change to the attendee.
                if (CXGlobalTools.INSTANCE.getCurrentMeeting().getEnableDigitalTransformation() && IxroDex.get(getLifecycleActivity()).isOfficialAccount()
                        && !TextUtils.isEmpty(attendeeVm.attendee.get().region)) {
                    dataBinding.digitalTransformationLayout.setVisibility(View.VISIBLE);
                } else {
                    dataBinding.digitalTransformationLayout.setVisibility(View.GONE);
                }
            }
        });
        // Missing flags default to false, so the message and follow buttons show.
        boolean isHideMessage = getArguments().getBoolean("isHideMessage", false);
        boolean isHideFollow = getArguments().getBoolean("isHideFollow", false);
        dataBinding.setIsHideMessage(isHideMessage);
        dataBinding.setIsHideFollow(isHideFollow);
        attendeeId = getArguments().getString("attendeeId");
        // An empty or null ID toasts, finishes the activity, and returns no view.
        if (!TextUtils.isEmpty(attendeeId)) {
            // Created before the load so the success callback can fill it in, using the on-destroy
            // scope from getScopeOnDestory.
            RecruiterRateNoteManager ratingNoteManager = new RecruiterRateNoteManager(dataBinding.recruiterContainer, attendeeId, getScopeOnDestory());

            addDisposable(attendeeVm.loadAttendee(attendeeId).subscribe(it -> {
                if (it == null) {
                    getLifecycleActivity().finish();
                    toast("Oops! can not load this attendee profile!");
                    return;
                }

                // Runs after the load because initFriends needs the loaded attendee.
                if(FeartureManager.isUseFindFriend()){
                    if (attendeeVm.getVMAttendee() != null) {
                        CxMapKt.getMapImpl().initFriends(this, attendeeVm.getVMAttendee());
                    }
                }

                // Rating and notes are filled in only when the attendee is a student and the
                // current user is a recruiter.
                if (it.isStudent() && AttendeeVm.userIsRecruiter()) {
                    ratingNoteManager.updateView(it.ranking.index, it.notes);
                }

                // setupView reads getVMAttendee fields without null checks, so it runs only after
                // a non-null attendee arrives.
                setupView(dataBinding);
            }, throwable -> {
                // A load error finishes the activity without a toast, unlike a null result.
                getLifecycleActivity().finish();
            }));
        } else {
            toast("Oops! can not load this attendee profile!");
            getLifecycleActivity().finish();
            return null;
        }

        return dataBinding.getRoot();
    }

    private void setupView(V6PageAttendeeProfileBinding dataBinding) {
        dataBinding.setVm(attendeeVm);
        dataBinding.header.username.setText(attendeeVm.getVMAttendee().name);
        dataBinding.btnEmail.setOnClickListener(v -> {
            // With no email the tap does nothing. Otherwise a click metric is recorded before the
            // mail app opens.
            if(attendeeVm.getVMAttendee().email != null) {
                Metric.init().clickAction(Metric.C_PROFILE_SEND_EMAIL, attendeeVm.getVMAttendee().email).commit();
                AppUtil.sendEmail(getLifecycleActivity(), attendeeVm.getVMAttendee().email);
            }
        });

        dataBinding.btnMessage.setOnClickListener(v -> {
            // Chat needs both the ID and the name; the ID is passed as both the first and second
            // argument.
            if(attendeeVm.getVMAttendee().id != null && attendeeVm.getVMAttendee().name != null) {
                ChatActivity.toChat(getContext(), attendeeVm.getVMAttendee().id, attendeeVm.getVMAttendee().id, attendeeVm.getVMAttendee().name);
            }
        });

        dataBinding.btnLinkedin.setOnClickListener(v -> {
            // Empty or null LinkedIn URLs make the button a no-op.
            if(!TextUtils.isEmpty(attendeeVm.getVMAttendee().linkedInURL)) {
                Metric.init().clickAction(Metric.C_PROFILE_LINKDEDIN, attendeeVm.getVMAttendee().email).commit();
                IxroDex.openBrower(getLifecycleActivity(), "LinkedIn", attendeeVm.getVMAttendee().linkedInURL, null);
            }
        });

        // Hide the email button when the attendee doesn't allow email
        if(!attendeeVm.getVMAttendee().allowEmail) {
            // INVISIBLE keeps the button's space, so the neighbouring buttons do not shift.
            dataBinding.btnEmail.setVisibility(View.INVISIBLE);
        }

        dataBinding.btnFollow.setOnClickListener(v -> {

            // The first follow shows a tip dialog, and only OK follows. The flag is saved before
            // the dialog shows, so cancelling still stops the tip from appearing again.
            // Unfollowing and later follows call updateFollow directly.
            if (!attendeeVm.getVMAttendee().isFollow && !SpUtil.getInstance().SP().getBoolean("PARTNER_FOLLOW_FIRST", false)) {
                SpUtil.getInstance().save("PARTNER_FOLLOW_FIRST", true);

                new CXDialog(baseActivity)
                        .message(com.cyrozo.ixrodex.R.string.partners_follow_tips)
                        .onOK((dialog) -> {
                            this.attendeeVm.updateFollow();
                            dialog.dismiss();
                            return null;
                        })
                        .onCancel((dialog) -> {
                            dialog.dismiss();
                            return null;
                        })
                        .show();
            } else {
                attendeeVm.updateFollow();
            }


        });

        dataBinding.btnShowLocation.setOnClickListener((v) -> {
            CxMapKt.getMapImpl().showLocationClick();
        });

        ViewKt.autoTextSize(dataBinding.btnShowLocation.lable(), 7, (int) dataBinding.btnShowLocation.lable().getTextSize());

        dataBinding.btnConnect.setOnClickListener((view) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            // Three states. Pending but not connected shows an information dialog only. Connected
            // asks to confirm disconnecting. Neither sends a request.
            if (attendeeVm.attendee.get().isConnectPending && !attendeeVm.attendee.get().isConnect) {
                builder.setMessage(getString(com.cyrozo.ixrodex.R.string.attendees_connection_pending_tips, attendeeVm.attendee.get().name));
                DialogKt.onOK(builder, () -> {
                    return Unit.INSTANCE;
                }).show();
            } else if (attendeeVm.attendee.get().isConnect) {
                builder.setMessage(getString(com.cyrozo.ixrodex.R.string.attendees_disconnection_tips, attendeeVm.attendee.get().name));
                // The cancel label goes on the positive button and confirm on the negative one, so
                // only the negative button disconnects.
                DialogKt.onPositive(builder, getString(com.cyrozo.ixrodex.R.string.cancel), () -> {
                    return Unit.INSTANCE;
                });
                DialogKt.onNegative(builder, getString(com.cyrozo.ixrodex.R.string.confirm), () -> {
                    // connect() is also used for disconnecting. On success the view model is told
                    // to refresh email state before the success dialog shows.
                    addDisposable(attendeeVm.connect().subscribe((b) -> {
                        attendeeVm.notifyEmailChange();
                        new CXDialog(baseActivity).message(com.cyrozo.ixrodex.R.string.attendees_disconnection_succeeded).onOK((dialog) -> {
                            dialog.dismiss();
                            return null;
                        }).show();
                    }, Throwable::printStackTrace));
                    return Unit.INSTANCE;
                }).show();
            } else if (!attendeeVm.attendee.get().isConnectPending && !attendeeVm.attendee.get().isConnect) {
                addDisposable(attendeeVm.connect().subscribe(b -> {
                    attendeeVm.notifyEmailChange();
                    // The tip shows only if the request left the attendee pending after the
                    // refresh.
                    if (attendeeVm.attendee.get().isConnectPending) {
                        new CXDialog(baseActivity)
                                .message(getString(com.cyrozo.ixrodex.R.string.attendees_connection_send_tips, attendeeVm.attendee.get().name))
                                .onOK((dialog) -> {
                                    dialog.dismiss();
                                    return null;
                                })
                                .show();
                    }
                }, Throwable::printStackTrace));
            }
        });

        dataBinding.btnViewResume.setOnClickListener((view) -> {
           try {
               // The resume path becomes a full image URL, which is URL-encoded and embedded in
               // the Google Docs viewer address. Encoding or launch errors are only logged.
               WebActivity.Companion.goInApp(getContext(), "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(AppConfig.INSTANCE.getImageUrl(attendeeVm.attendee.get().resume), "UTF-8"),"View Resume");
           } catch (Exception e) {
               e.printStackTrace();
           }
        });
        try {
            // Bios are stored URL-encoded. For example, "Hi%20there+all" shows as "Hi there all".
            // A malformed escape or a null bio falls into the catch, which shows the raw value.
            String bio = URLDecoder.decode(attendeeVm.getVMAttendee().bio, "utf-8");
            dataBinding.userBio.setText(bio);
        } catch (Exception e) {
            dataBinding.userBio.setText(attendeeVm.getVMAttendee().bio);
            e.printStackTrace();
        }
        dataBinding.digitalTransformation.setOnClickListener((view)->{
            DigitalResultActivity.toDigitalResultActivity(getContext(), attendeeId);
        });

        //custom profile
        attendeeVm.mCustomProfileVo.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                // Each change to the custom profile rebuilds the section read-only (false), inside
                // the page's container.
                dataBinding.layoutCustomerDetail.initWithData(attendeeVm.mCustomProfileVo.get(), dataBinding.container, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(FeartureManager.isUseFindFriend()){
            // On the first resume the attendee is usually still null, so this is skipped and the
            // load callback does the work instead. Later resumes re-initialise the map friends.
            if (attendeeVm.getVMAttendee() != null) {
                CxMapKt.getMapImpl().initFriends(this, attendeeVm.getVMAttendee());
            }
        }
    }
}
