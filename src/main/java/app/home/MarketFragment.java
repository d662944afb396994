/*
 * Loads the market-buttons stories once the fragment's layout is inflated. It takes the
 * StoriesViewModel from marketViewModel and asks it to load StoryPreset.MARKET_BUTTONS. It then
 * observes that view model's marketButtonsStories on the view's lifecycle with a
 * MarketButtonsBinder of the inflated marketplace section and this fragment. createHost
 * returns the fragment itself.
 */
package app.home;

import android.widget.LinearLayout;

import app.dashboard.FunctionObserver;

import feature.settings.group.GroupCreationFragment;
import stories.StoriesViewModel;
import stories.StoryPreset;

public final class MarketFragment extends GroupCreationFragment {

    /* ===================== Lazy VM & Actions ===================== */

    public final kotlin.Lazy marketViewModel =
            kotlin.LazyKt.lazy(new ViewModelCreator(this, 0));
    public final kotlin.Lazy closeAction =
            kotlin.LazyKt.lazy(new ViewModelCreator(this, 1));

    /* ===================== Lifecycle ===================== */

    @Override
    public final void onLayoutInflated(LinearLayout root) {
        StoriesViewModel vm = (StoriesViewModel) marketViewModel.getValue();
        vm.loadStories2(StoryPreset.MARKET_BUTTONS);
        vm.marketButtonsStories.observe(getViewLifecycleOwner(), new FunctionObserver<>(new MarketButtonsBinder(root, this), 10));
    }

    @Override
    public final MarketFragment createHost() {
        return this;
    }
}
