package com.v6.ui.attendee.detail;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cyrozo.ixrodex.entity.CustomProfileVo;
import com.cyrozo.ixrodex.greendao.User;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixrodex.AppConfig;
import com.ixrodex.api.BasicApi;
import com.ixrodex.user.source.entities.UserEntity;
import com.ixrodex.utils.GlobalHelper;
import com.ixrodex.utils.RXKtKt;
import com.v6.data.response.AttendeeVo;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * One attendee's profile and what the signed-in user does about them: follow, connect, and the
 * custom profile fields, through the server's attendee routes.
 */
public class AttendeeVm extends ViewModel {
    interface Service {
        @GET("/m/attendees/{id}")
        Single<JsonElement> attendee(@Path("id") String id);

        @POST("/m/attendees/{id}/follow")
        Single<JsonElement> follow(@Path("id") String id, @Query("follow") boolean follow);

        @POST("/m/attendees/{id}/connect")
        Single<JsonElement> connect(@Path("id") String id);

        @GET("/m/attendees/{id}/customProfile")
        Single<List<CustomProfileVo>> customProfile(@Path("id") String id);
    }

    private static final Gson GSON = new Gson();
    private final Service api = new BasicApi<Service>(Service.class) {
    }.api();

    public final ObservableField<AttendeeVo> attendee = new ObservableField<>();
    /** The attendee as the profile header shows a user. */
    public final ObservableField<User> user = new ObservableField<>();
    /** The attendee as the detail rows show a user. */
    public final ObservableField<UserEntity> entity = new ObservableField<>();
    public final ObservableField<List<CustomProfileVo>> mCustomProfileVo = new ObservableField<>();

    public static ViewModelProvider.Factory factory(Fragment fragment) {
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new AttendeeVm();
            }
        };
    }

    /** Whether the signed-in user rates and notes students (the app's recruiter mode, for a non-student). */
    public static boolean userIsRecruiter() {
        UserEntity me = GlobalHelper.INSTANCE.getUser();
        return AppConfig.INSTANCE.getUseRecruiterMode() && me != null && !me.isStudent();
    }

    public AttendeeVo getVMAttendee() {
        return attendee.get();
    }

    /** Loads the attendee (on the main thread), then their custom profile fields. */
    public Observable<AttendeeVo> loadAttendee(String id) {
        return api.attendee(id).compose(RXKtKt.io2main()).map(this::apply).toObservable()
                .doOnNext(it -> addDisposable(api.customProfile(id).compose(RXKtKt.io2main())
                        .subscribe(mCustomProfileVo::set, Throwable::printStackTrace)));
    }

    /** Follows the attendee, or unfollows one already followed. */
    public void updateFollow() {
        AttendeeVo now = attendee.get();
        if (now == null) return;
        addDisposable(api.follow(now.id, !now.isFollow).compose(RXKtKt.io2main()).map(this::apply)
                .subscribe(it -> {
                }, Throwable::printStackTrace));
    }

    /** Asks to connect, or disconnects when connected; the attendee is updated before it emits. */
    public Observable<AttendeeVo> connect() {
        return api.connect(attendee.get().id).compose(RXKtKt.io2main()).map(this::apply).toObservable();
    }

    /** Tells the views again that the attendee changed (e-mail visibility follows the connection). */
    public void notifyEmailChange() {
        attendee.notifyChange();
    }

    private AttendeeVo apply(JsonElement json) {
        AttendeeVo vo = GSON.fromJson(json, AttendeeVo.class);
        user.set(GSON.fromJson(json, User.class));
        entity.set(GSON.fromJson(json, UserEntity.class));
        attendee.set(vo);
        return vo;
    }

    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private void addDisposable(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}
