package invitation.maker.invitationcardmaker;

import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.q;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends q {
    private final List<g> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(l fm) {
        super(fm);
    }

    @Override
    public g a(int position) {
        // A position outside the added range throws an IndexOutOfBoundsException.
        return fragments.get(position);
    }

    /**
     * Page position is insertion order. Add all pages before handing the adapter to a ViewPager.
     */
    public void addFragment(g fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
