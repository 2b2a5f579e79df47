/*
 * Feeds a RecyclerView of filter menu entries and reports taps as an RxJava stream. setData copies
 * the given items, puts an "all" entry first and records the longest label. Each bound row shows
 * its item through data binding and writes that label into hideLabel. The click listener is
 * attached once per created row and emits whichever item the row holds when tapped.
 */
package com.v6.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.v6.IxroDex;
import com.v6.data.response.NewTypeRes;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.databinding.V6ItemFiterMenuBinding;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class FilterMenuAdapter extends RecyclerView.Adapter<FilterMenuAdapter.ViewHolder> {
    private String maxLengthStr = "";
    /**
     * A PublishSubject only reaches current subscribers, so taps made before subscribing are not
     * replayed.
     */
    private PublishSubject<NewTypeRes.Data> mViewClickSubject = PublishSubject.create();
    private List<NewTypeRes.Data> mList = new ArrayList<>();

    public Observable<NewTypeRes.Data> getMenuOnClickEvent() {
        // hide() hands out only the Observable side, so callers cannot push events into the
        // subject.
        return mViewClickSubject.hide();
    }

    public void setData(Context mContext, List<NewTypeRes.Data> dataList) {
        // Longest label among the menu items, used to size every item alike
        maxLengthStr = IxroDex.getStringFromRes(R.string.all_content);
        for (NewTypeRes.Data data : dataList) {
            // Only a strictly longer name replaces the current one, so on a tie the earlier label
            // wins, and an empty list keeps the "all" label.
            if (data.name.length() > maxLengthStr.length()) {
                maxLengthStr = data.name;
            }
        }
        mList.clear();
        mList.addAll(dataList);

        // Leading "all" entry with an empty id
        NewTypeRes.Data s = new NewTypeRes.Data();
        s.id = "";
        s.name = IxroDex.getStringFromRes(R.string.all_content);
        s.logo = "android.resource://" + mContext.getApplicationContext().getPackageName() + "/2131689646";
        // Inserting at index 0 shifts the given items down one, so the count is the input size
        // plus one.
        mList.add(0, s);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        V6ItemFiterMenuBinding bindingView = V6ItemFiterMenuBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        bindingView.getRoot().setOnClickListener((view) -> {
            // The item is read at tap time, so a recycled row reports what it now shows.
            mViewClickSubject.onNext(bindingView.getData());
        });
        return new ViewHolder(bindingView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final V6ItemFiterMenuBinding binding;

        public ViewHolder(@NonNull V6ItemFiterMenuBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(NewTypeRes.Data data) {
            binding.setData(data);
            binding.executePendingBindings();

            // Rewritten on every bind because a later setData can change maxLengthStr.
            binding.hideLabel.setText(maxLengthStr);
        }
    }
}
