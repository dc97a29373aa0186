/*
 * Binds one file field of a task to a list row, showing its caption, title, chosen file name and a
 * preview or placeholder icon. One click listener, set at construction, reports an add-file or
 * replace-file action depending on whether a file path is stored. refreshState first resets every
 * color, style and visibility it can change. It then styles the row for the has-file or empty
 * case, and finally repaints it in error colors when either error marker is present.
 */
package com.elberex.tasks.screens.details

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import com.elberex.core.isImage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsFileErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.utils.FileUtils
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.tasks.R
import com.elberex.tasks.data.api.response.TaskFieldDto
import com.elberex.tasks.providers.TasksStringProvider

class TaskFieldFileHolder(view: View, componentClickListener: OnComponentClickListener) :
    ComponentHolder(view) {

    /**
     * Resolved once per holder from the application's assembly; it is used only to read an
     * extension from the preview's origin URL.
     */
    private val stringProvider: TasksStringProvider =
        BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)

    private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
    private val hint = itemView.findViewById<TextView>(R.id.title_caption)
    private val title = itemView.findViewById<TextView>(R.id.title)
    /**
     * Holds the chosen file's name; it is visible only while a non-empty file path is stored.
     */
    private val fileName = itemView.findViewById<TextView>(R.id.text)
    private val line = itemView.findViewById<TextView>(R.id.line)

    init {
        // The holder's actualData is read at click time, not at construction, so the action
        // matches the data of the latest bind.
        itemView.setOnClickListener {
            val userFile =
                (actualData.data[UserInputComponent::class.java] as? UserInputComponent)?.input
            // A missing component, a null input and an empty string all count as no file, the same
            // test refreshState uses.
            if (userFile.isNullOrEmpty()) {
                componentClickListener.onComponentClick(actualData, TasksDetailsPresenter.ActionAddFile)
            } else {
                componentClickListener.onComponentClick(actualData, TasksDetailsPresenter.ActionReplaceFile)
            }
        }
    }

    /**
     * Colors, styles and visibility are reset before branching, so a later bind keeps no earlier
     * row's error colors, tint or text styles.
     */
    override fun refreshState(actualData: ComponentData) {
        title.setTextColor(
            ContextCompat.getColor(
                itemView.context,
                R.color.mediumEmphasis
            )
        )
        hint.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
        line.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.divider))
        TextViewCompat.setTextAppearance(title, R.style.Title)
        fileName.visibility = View.GONE
        hint.text = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)
            ?.description
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)
            ?.title
        title.maxLines = 1

        TextViewCompat.setTextAppearance(fileName, R.style.Title)
        // Clears the tint that the empty branch applies, so file previews keep their own colors.
        ImageViewCompat.setImageTintList(image, null)
        // takeIf maps an empty path to null, so input "" takes the add-file branch below.
        val userFile =
            (actualData.data[UserInputComponent::class.java] as? UserInputComponent)?.input?.takeIf { it.isNotEmpty() }
        if (userFile != null) {
            fileName.visibility = View.VISIBLE
            fileName.maxLines = 1
            fileName.text = FileUtils.getName(userFile)
            val imageComponent =
                (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image
            val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
            // Image-typed fields show the image component directly. For other types, the image is
            // shown only when its origin URL's extension passes isImage; otherwise a document icon
            // is shown.
            if (type == TaskFieldDto.TypeImage && imageComponent != null) {
                image.setImage(imageComponent)
            } else {
                // A missing image or origin yields an empty URL. Even if its extension passed, the
                // imageComponent null check would still choose the document icon.
                val url = imageComponent?.origin?.url ?: ""
                val extension = stringProvider.getExtensionFromPath(url)
                if (imageComponent != null && extension.isImage()) {
                    image.setImage(imageComponent)
                } else {
                    image.setImage(R.drawable.ic_material_document_bg_light)
                }
            }
            // With a file set, the title drops to caption style, and the file name shows below it
            // in Title style.
            TextViewCompat.setTextAppearance(title, R.style.Caption)
        } else {
            fileName.visibility = View.GONE
            // The empty state shows the add icon tinted by a color selector. isSelected follows
            // only IsErrorComponent, not IsFileErrorComponent, so the selector can switch color on
            // that marker.
            image.setImage(R.drawable.ic_add_file)
            ImageViewCompat.setImageTintList(
                image,
                ContextCompat.getColorStateList(
                    itemView.context,
                    R.color.selector_file_color
                )
            )
            image.isSelected = actualData.contains(IsErrorComponent)
            TextViewCompat.setTextAppearance(title, R.style.Title)
        }

        // Either error marker overrides the styling above. The title returns to Title style even
        // when a file is set, and the title, caption and divider take the error color.
        if (actualData.data[IsErrorComponent::class.java] is IsErrorComponent
            || actualData.data[IsFileErrorComponent::class.java] is IsFileErrorComponent
        ) {
            TextViewCompat.setTextAppearance(title, R.style.Title)
            title.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.wrong
                )
            )
            hint.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            line.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.wrong))
        }
    }
}
