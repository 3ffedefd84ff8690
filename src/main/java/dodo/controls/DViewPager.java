/*
 * Wraps a list of page views supplied by the caller in a PagerAdapter that adds each page to the
 * container when it is instantiated and removes it when it is destroyed. The list is kept by
 * reference, so the adapter, addPage and whoever calls getPages all work on the same list. Each
 * page gets a click listener that looks up the page's index when the click happens.
 */
package dodo.controls;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager over a list of ready-made page views. A click on a page is reported with its index.
 */
public class DViewPager extends ViewPager {
	public interface PageClickListener {
		void onPageClick(View view, int position);
	}

	PageClickListener listener;
	List<View> pages;
	int width, height;

	public DViewPager(Activity activity, PageClickListener listener, List<View> pages, int w, int h) {
		super(activity);
		this.listener = listener;
		this.pages = pages;
		width = w;
		height = h;
		// Pages added later get the same listener through addPage.
		for (int i = 0; i < pages.size(); i++)
			listenClick(pages.get(i));
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return DViewPager.this.pages == null ? 0 : DViewPager.this.pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = DViewPager.this.pages.get(position);
				// A page that already has a parent is returned without being added again, since
				// adding a view to a second parent throws.
				if (page.getParent() == null)
					container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The page is detached but stays in pages, so instantiateItem can add it back
				// later.
				container.removeView((View) object);
			}
		});
	}

	private void listenClick(View page) {
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onPageClick(v, pages.indexOf(v));
			}
		});
	}

	public void addPage(View page) {
		pages.add(page);
		listenClick(page);
		// The pager reads getCount again here, which makes the new last page reachable.
		getAdapter().notifyDataSetChanged();
	}

	public List<View> getPages() {
		return pages;
	}
}
