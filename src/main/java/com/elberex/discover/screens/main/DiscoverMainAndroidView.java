/*
 * Android view for the discover main screen: it builds the category filter dialog, hands the
 * user's choices back to the presenter, and keeps the options menu in step with the list. Menu
 * actions and dialog buttons call into the presenter, which in turn drives showDialog, refreshData
 * and showNetworkDialog. After a refresh or a saved filter, the activity's options menu is
 * invalidated, so prepareMenu runs again. It then hides filter and search while the adapter is
 * empty and tints the filter icon while a filter is active.
 */
package com.elberex.discover.screens.main;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.dialogs.NetworkDialogWrapper;
import com.elberex.core.formatters.TimeFormatter;
import com.elberex.core.utils.DialogUtils;
import com.elberex.core.utils.TintUtils;
import com.elberex.discover.DiscoverModuleDescription;
import com.elberex.discover.R;
import com.elberex.discover.data.beans.DiscoverBean;
import com.elberex.discover.data.beans.DiscoverCategoryBean;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import javax.inject.Inject;

public class DiscoverMainAndroidView extends DiscoverCommonAndroidView<DiscoverMainPresenter> {

    /**
     * Holds the last filter dialog built by showDialog, so isDialogShowed can report whether it is
     * still on screen; null until showDialog first runs.
     */
    private Dialog dialog;
    private final DiscoverModuleDescription moduleDescription;

    @Inject
    public DiscoverMainAndroidView(@IsTablet boolean isTablet,
                                   TimeFormatter timeFormatter,
                                   DiscoverModuleDescription moduleDescription,
                                   NetworkDialogWrapper networkDialogWrapper) {
        super(isTablet, timeFormatter, networkDialogWrapper);

        this.moduleDescription = moduleDescription;
    }

    @Override
    protected int getEmptyViewLayoutId() {
        return R.layout.discover_placeholder;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected boolean useFixedSize() {
        return true;
    }


    /**
     * Each tag pairs a category with its checked flag; checkedRadiobuttonIndex must be a child
     * index inside the radio group, because it is used directly with getChildAt and cast to
     * Checkable.
     */
    public void showDialog(List<FilteredTag<DiscoverCategoryBean>> tags, int checkedRadiobuttonIndex){
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.dialog_discover_filter, null, false);

        final RadioGroup radioGroup = view.findViewById(R.id.radioGroup_1);
        final LinearLayout tagsLayout = view.findViewById(R.id.view_tags);

        tagsLayout.removeAllViews();
        for (FilteredTag<DiscoverCategoryBean> topic : tags) {
            tagsLayout.addView(getFilteredView(topic, tagsLayout));
        }

        ((Checkable) radioGroup.getChildAt(checkedRadiobuttonIndex)).setChecked(true);

        dialog = new MaterialAlertDialogBuilder(this.getContext())
                .setView(view)
                .setPositiveButton(R.string.common_save_button, (dialogInterface, i) -> {
                    // Turns the checked button's view id into its position among the group's
                    // children, the same index form the caller passed in; for example, the third
                    // button yields 2.
                    final int indexOfCheckedButton = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));

                    // Checkboxes hold no reference to their tag, so each one is matched back to
                    // tags by its displayed name; if two categories share a name, the later
                    // checkbox with that name sets both.
                    for (int j = 0; j < tagsLayout.getChildCount(); j++) {
                        final CheckBox item = tagsLayout.getChildAt(j).findViewById(R.id.item);
                        for (FilteredTag<DiscoverCategoryBean> tag : tags) {
                            if (tag.tagObject.getName().equals(item.getText().toString())) {
                                tag.isChecked = item.isChecked();
                            }
                        }
                    }

                    // Tags are only updated inside this Save handler, so Cancel leaves every
                    // isChecked flag as it was; the menu is invalidated so the filter icon tint
                    // follows the new filter state.
                    getPresenter().sortDataAndApplyToView(tags, indexOfCheckedButton);
                    getActivity().invalidateOptionsMenu();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();

        // On tablets the dialog window is resized after show, since the window exists only once
        // the dialog is shown.
        if (isTablet) {
            DialogUtils.resizeDialogWindow(dialog, view, false);
        }
    }

    @Override
    public void refreshData(List<DiscoverBean> data) {
        super.refreshData(data);
        // The item count may have changed, so the menu is rebuilt to show or hide filter and
        // search accordingly.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void showNetworkDialog(DiscoverBean discoverBean, int position) {
        // Only when the user confirms the charge warning does the presenter play the video for
        // that bean and list position.
        networkDialogWrapper.showNetworkDialog(getContext(), R.string.common_3g_charge_limit_alert_text,
                (dialog, which) -> getPresenter().showVideo(discoverBean, position));

    }

    public boolean isDialogShowed() {
        return dialog != null && dialog.isShowing();
    }

    private View getFilteredView(FilteredTag<DiscoverCategoryBean> topic, LinearLayout main) {
        final CheckBox checkBox = (CheckBox) LayoutInflater.from(main.getContext()).inflate(R.layout.item_learn_discover_filter, main, false);
        checkBox.setText(topic.tagObject.getName());
        checkBox.setChecked(topic.isChecked);
        // A click only notifies the presenter; the checked state is read back from the checkbox
        // when Save is pressed.
        checkBox.setOnClickListener(view -> getPresenter().onTagClick());
        return checkBox;
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.menu_discover;
    }

    @Override
    public void prepareMenu(Menu menu) {
        super.prepareMenu(menu);
        // Filter and search make sense only with something to filter, so both are shown only when
        // the adapter holds at least one item.
        boolean isAdapterHasItems = getAdapter().getItemCount() > 0;
        MenuItem menuItem = menu.findItem(R.id.action_filter);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        if (menuItem != null) {
            changeFilterAndSearchMenuVisibility(menu, isAdapterHasItems);
            // The active-filter tint is applied only while the presenter reports a filter; this
            // method does not set any other icon.
            if (getPresenter().isFiltered()) {
                menuItem.setIcon(TintUtils.setDrawableTint(getContext(), R.drawable.ic_filter, R.color.navBarElementActive));
            }
            menuItem.setVisible(isAdapterHasItems);
        }

        if (searchItem != null) {
            searchItem.setVisible(isAdapterHasItems);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // Returns true for the three handled actions so the caller stops dispatching, and false
        // for any other item.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_search) {
            getPresenter().startSearchScreen();
            return true;
        }
        if (itemId == R.id.action_filter) {
            getPresenter().showDialog();
            return true;
        }
        if (itemId == R.id.action_refresh) {
            getPresenter().onRefresh();
            return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        return moduleDescription.getTitle();
    }

    /**
     * Looks both items up again in the given menu and sets the same visibility on each.
     */
    private void changeFilterAndSearchMenuVisibility(Menu menu, boolean visible) {
        menu.findItem(R.id.action_filter).setVisible(visible);
        menu.findItem(R.id.action_search).setVisible(visible);
    }
}
