/*
 * Shows the children of PMPosterActivity.layerContainer as a vertically draggable list, and
 * re-stacks those views when a row is dropped at a new position. loadLayers snapshots the
 * container's children into layerPairs, topmost child first, and setupDragList hands that list to
 * a fresh ItemDragAdapter. After each drag, LayerDragListener reads layerPairs to reorder the real
 * views. HintDismissListener slides PMPosterActivity.layerPanel away when the frame is tapped.
 * loadLayers must run after onCreateView, because onCreateView binds dragListView and textLayout.
 */
package invitation.maker.invitationcardmaker.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.woxthebox.draglistview.DragListView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.adapter.ItemDragAdapter;

import java.util.ArrayList;

public class LayerListFragment extends Fragment
{
	private DragListView dragListView;
	private ArrayList<View> layerViews = new ArrayList<>();
	/**
	 * Each pair holds the child's container index at load time as a Long id, together with the
	 * child view. The order of this list drives the re-stacking in onItemDragEnded.
	 */
	private ArrayList<Pair<Long, View>> layerPairs = new ArrayList<>();

	/**
	 * Static, so it holds the view from the most recently created fragment view. loadLayers
	 * toggles it to show the empty-layer message.
	 */
	public static RelativeLayout textLayout;
	public static View hintView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.pm_list_layout, container, false);

		dragListView = view.findViewById(R.id.drag_list_view);
		dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

		dragListView.setDragListListener(new LayerDragListener());

		((TextView) view.findViewById(R.id.txt_Nolayers)).setTypeface(AppConstants.getTypeface(getActivity()));

		textLayout = view.findViewById(R.id.lay_text);
		hintView = view.findViewById(R.id.HintView);

		RelativeLayout relative_touch = view.findViewById(R.id.lay_frame);
		relative_touch.setOnClickListener(new HintDismissListener());

		return view;
	}

	class LayerDragListener extends DragListView.DragListListenerAdapter
	{

		@Override
		public void onItemDragStarted(int itemPosition) {
		}

		@Override
		public void onItemDragEnded(int fromPosition, int toPosition) 
		{
			// A drop onto the starting row leaves the stacking alone. Otherwise the loop walks
			// layerPairs from last to first, so the first entry is brought to front last and ends
			// up drawn on top.
			if(fromPosition != toPosition)
			{
				// re-stack the layer views in the new list order
				for(int i = layerPairs.size() - 1; i >= 0; i--)
					layerPairs.get(i).second.bringToFront();

				// bringToFront only reorders the children. The layout request and the invalidate
				// make the container lay out and redraw in the new order.
				PMPosterActivity.layerContainer.requestLayout();
				PMPosterActivity.layerContainer.postInvalidate();
			}
		}
	}

	class HintDismissListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			if(PMPosterActivity.layerPanel.getVisibility() == View.VISIBLE)
			{				
				// Moves the panel left by its right coordinate over 200 ms, so from zero
				// translation its right edge lands on the parent's left edge.
				PMPosterActivity.layerPanel.animate().translationX(-PMPosterActivity.layerPanel.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
				// The hide waits the same 200 ms as the animation, so the panel becomes GONE only
				// after it has slid out. The Handler is created on the click's thread.
				new Handler().postDelayed(new HideHintRunnable(), 200);
			}		
		}
		class HideHintRunnable implements Runnable
		{
			@Override
			public void run()
			{
				// Swaps the visible control: the panel goes away and layerPanelButton appears in
				// its place.
				PMPosterActivity.layerPanel.setVisibility(View.GONE);
				PMPosterActivity.layerPanelButton.setVisibility(View.VISIBLE);
			}		
		}
	}

	/**
	 * Example: with three children at indices 0, 1 and 2, layerPairs becomes (2, v2), (1, v1), (0,
	 * v0), so the last-drawn child is the first row. With no children, only the empty message is
	 * shown, and an empty adapter is still installed.
	 */
	public void loadLayers()
	{
		layerViews.clear();
		layerPairs.clear();
		if(PMPosterActivity.layerContainer.getChildCount() != 0)
		{
			textLayout.setVisibility(View.GONE);
			for(int i = PMPosterActivity.layerContainer.getChildCount() - 1; i >= 0; i--)
			{
				layerPairs.add(new Pair<Long, View>((long) i, PMPosterActivity.layerContainer.getChildAt(i)));
				layerViews.add(PMPosterActivity.layerContainer.getChildAt(i));		
			}
		}
		else
			textLayout.setVisibility(View.VISIBLE);

		setupDragList();
	}

	private void setupDragList() 
	{
		// Builds a new layout manager and adapter on each call, so the list reflects the latest
		// loadLayers snapshot. Horizontal drag is disabled, so rows only move up and down.
		dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
		ItemDragAdapter listAdapter = new ItemDragAdapter(getActivity(), layerPairs, R.layout.pm_list_item, R.id.touch_rel, false);
		dragListView.setAdapter(listAdapter, true);
		dragListView.setCanDragHorizontally(false);
	}
}
