package cococ.widget.reflash;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list adapter that reports taps on a row and on views inside a row to its listeners. */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    public interface OnItemSubViewClickListener {
        void onItemSubViewClicked(View itemView, int position, View subView, int id);
    }

    protected OnItemClickListener mListener;
    protected OnItemSubViewClickListener mSubViewListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setOnItemSubViewClickListener(OnItemSubViewClickListener listener) {
        mSubViewListener = listener;
    }
}
