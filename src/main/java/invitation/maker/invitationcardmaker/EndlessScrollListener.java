package invitation.maker.invitationcardmaker;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    RecyclerView.LayoutManager layoutManager;
    public  EndlessScrollListener (RecyclerView.LayoutManager layoutManager){
        this.layoutManager=layoutManager;
    }

    // Called often while scrolling; loads more data once the end of the list is reached,
    // unless the last page is loaded or a previous load is still running.
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        // Only a GridLayoutManager passed to the constructor triggers loading. The counts,
        // however, are read from the view's current layout manager.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager mLayoutManager = (GridLayoutManager) view.getLayoutManager();

            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

            if (!isLastPage() && !isLoading()) {
                // Example: 10 visible items from position 40 out of 50 total gives 50 >= 50, so
                // loading starts. A negative first position never triggers it.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    onLoadMore();
                }
            }

        }
    }
    /**
     * This can be called on every scroll event until isLoading returns true, so implementations
     * should set their loading state before doing any work.
     */
    protected abstract void onLoadMore();

    public abstract boolean isLoading();

    public abstract boolean isLastPage();

}
