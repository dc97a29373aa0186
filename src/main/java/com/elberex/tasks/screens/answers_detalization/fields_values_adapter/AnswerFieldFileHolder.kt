/*
 * Binds one file-type answer value into a list row and reports taps on it. The click listener set
 * in init reads actualData only when tapped, not at construction, and refreshState fills the
 * title, size line and icon from the same component map. Both paths check an explicit "image" type
 * first. Otherwise they fall back to the extension parsed from the description URL. The click test
 * uses isCanOpenImage, while the icon test uses isImage.
 */
package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.os.Build
import android.view.View
import android.widget.TextView
import com.elberex.core.isCanOpenImage
import com.elberex.core.isImage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.tasks.R
import com.elberex.tasks.providers.TasksStringProvider

class AnswerFieldFileHolder(
        view: View,
        componentClickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val stringProvider: TasksStringProvider

    init {
        // Looked up from the application's assembly here because the click listener and
        // refreshState both parse extensions with it.
        stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
        itemView.setOnClickListener {
            // Read from the inherited actualData at tap time, so the event carries the item that
            // was bound last.
            val type = (actualData.data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type
            if (type == "image") componentClickListener.onComponentClick(actualData, "image")
            else {
                // A missing description is parsed as an empty string. The extension is lowercased,
                // so "JPG" and "jpg" test alike.
                val extension = stringProvider.getExtensionFromUrl((actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                        ?: "").toLowerCase()
                // A non-image type still opens as an image when its extension passes
                // isCanOpenImage. Anything else is reported with the "file" tag.
                if (isCanOpenImage(extension)) componentClickListener.onComponentClick(actualData, "image")
                else componentClickListener.onComponentClick(actualData, "file")
            }
        }
    }

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val fileSize: TextView = itemView.findViewById(R.id.text)

    override fun refreshState(actualData: ComponentData) {
        val description = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        // With no description the row shows only its title.
        description?.let {
            // setPadding takes raw pixels, so these offsets do not scale with screen density.
            title.setPadding(0, 22, 16, 0)
            // The one-argument setTextAppearance exists only from API 23, so older devices need
            // the Context overload. In this layout the title gets the Caption style and the size
            // line gets Title.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                title.setTextAppearance(itemView.context, R.style.Caption)
                fileSize.setTextAppearance(itemView.context, R.style.Title)
            } else {
                title.setTextAppearance(R.style.Caption)
                fileSize.setTextAppearance(R.style.Title)
            }
            fileSize.visibility = View.VISIBLE
            fileSize.maxLines = 1
            val fileType = stringProvider.getExtensionFromUrl(it)
            // A missing IsFileComponent is passed as size 0L.
            fileSize.text = stringProvider.getSizeDescription(fileType,
                    (actualData.data[IsFileComponent::class.java] as? IsFileComponent)?.size
                            ?: 0L)
            title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title.orEmpty()

            val imageType = (actualData.data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type
            // An explicit image type or an image extension gets the white stub icon. Any other
            // extension gets the document background.
            if (imageType == "image") {
                image.setImage(R.drawable.ic_material_stub_white)
            } else {
                val extension = fileType.toLowerCase()
                if (isImage(extension)) {
                    image.setImage(R.drawable.ic_material_stub_white)
                } else {
                    image.setImage(R.drawable.ic_material_document_bg_light)
                }
            }
        } ?: run {
            title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title.orEmpty()
            fileSize.visibility = View.GONE
            // Clears the icon so the row does not keep a picture from an earlier binding.
            image.setImageDrawable(null)
        }
    }
}
