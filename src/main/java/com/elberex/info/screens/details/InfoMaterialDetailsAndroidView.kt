/*
 * Shows and hides the parts of the material details layout as the presenter directs, and passes
 * the favourite, link and document button clicks back to it. Visibility goes through show(id,
 * visible), and the text setters also make their view visible. The favourite checkbox is set
 * directly from the presenter, and the no-free-space notice is a long notification on the root
 * view.
 */
package com.elberex.info.screens.details

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.elberex.core.data.api.Image
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.info.R

/**
 * A material's title, image (a placeholder while images are not loaded), new badge, favourite
 * mark, description and its link or document button; the empty stub when there is no material.
 */
class InfoMaterialDetailsAndroidView : BaseDetailsView<InfoMaterialDetailsPresenter>() {

    override fun getLayoutId() = R.layout.screen_info_material_details

    override fun bindView(root: View) {
        // The checkbox toggles itself on click and the presenter is told of the click; setFavorite
        // and setUnfavorite set its checked state directly.
        root.findViewById<View>(R.id.favorite).setOnClickListener { presenter.onFavoriteClick() }
        root.findViewById<View>(R.id.link_button).setOnClickListener { presenter.onLinkClick() }
        root.findViewById<View>(R.id.pdf_button).setOnClickListener { presenter.onViewDocumentClick() }
    }

    /**
     * Leaves the empty stub as it is, unlike showContent and showEmptyStub, which each hide the
     * other view first.
     */
    fun hideContent() = show(R.id.content, false)

    fun showContent() {
        show(R.id.empty_stub, false)
        show(R.id.content, true)
    }

    fun showEmptyStub() {
        show(R.id.content, false)
        show(R.id.empty_stub, true)
    }

    fun showTitle(title: String) = showText(R.id.title, title)

    fun hideTitle() = show(R.id.title, false)

    fun descriptionVisible(description: String) = showText(R.id.description, description)

    fun descriptionInvisible() = show(R.id.description, false)

    /**
     * Only toggles the image view, by whether the image has any size; a null image hides it.
     */
    fun setImageUrl(image: Image?) = show(R.id.image, image?.hasAnySize() == true)

    fun setFavorite() = setFavorite(true)

    fun setUnfavorite() = setFavorite(false)

    fun showLinkButton() = show(R.id.link_button, true)

    fun hideLinkButton() = show(R.id.link_button, false)

    fun showPdfButton() = show(R.id.pdf_button, true)

    fun hidePdfButton() = show(R.id.pdf_button, false)

    fun showIsNewBadge() = show(R.id.new_badge, true)

    fun hideIsNewBadge() = show(R.id.new_badge, false)

    fun showNoFreeSpaceToast() = Notifier.notify(root, R.string.info_no_free_space_text, Notifier.Length.LONG)

    private fun setFavorite(isFavorite: Boolean) {
        root.findViewById<CheckBox>(R.id.favorite).isChecked = isFavorite
    }

    private fun showText(id: Int, text: String) {
        root.findViewById<TextView>(id).text = text
        show(id, true)
    }
}
