/*
 * Shows a task's fields as a list in which each row is either a text input or a file row, chosen
 * by the field type stored in the item's TypeStringComponent. getItemViewType maps that type to 0
 * or 1, and onCreateViewHolder builds the matching holder around a layout made with the frame DSL.
 * Every holder gets the same click listener. updateItem later puts a chosen file path onto the
 * item at a stored position and redraws that row.
 */
package com.elberex.tasks.screens.details

import android.view.ViewGroup
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.Image
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.experemental.view.answerFileView
import com.elberex.core.experemental.view.frame
import com.elberex.core.experemental.view.input
import com.elberex.core.experemental.view.line
import com.elberex.core.experemental.view.materialIconFile
import com.elberex.core.experemental.view.text
import com.elberex.core.experemental.view.titleCaption
import com.elberex.core.experemental.view.titleTextHigh
import com.elberex.core.utils.FileUtils
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.data.api.response.TaskFieldDto

/**
 * The listener passed in here is shared by every holder this adapter creates.
 */
internal class TaskFieldsComponentAdapter(
    private val componentClickListener: OnComponentClickListener
) : ComponentAdapter() {

    // View type 0 is a text input field, any other type is a file field
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // getItemViewType only returns 0 or 1, so file fields and image fields both reach the else
        // branch.
        return if (type == 0) {
            TaskFieldTextInputHolder(
                parent.frame {
                    paddingHorizontal(parent.dp(16f))
                    input()
                },
                componentClickListener
            )
        } else {
            TaskFieldFileHolder(
                parent.frame {
                    // The file row stacks an icon container, a title and text block, and a bottom
                    // divider line with a caption.
                    answerFileView {
                        paddingHorizontal(parent.dp(16f))
                        imageContainer {
                            materialIconFile()
                        }
                        textTopContainer {
                            paddingRight(parent.dp(16f))
                            paddingTop(parent.dp(8f))
                            titleTextHigh(null, 1)
                            text(null)
                        }
                        bottomContainer {
                            line()
                            titleCaption {
                                paddingTop(parent.dp(8f))
                                paddingBottom(parent.dp(16f))
                            }
                        }
                    }
                },
                componentClickListener
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A missing TypeStringComponent gives a null type and falls through to 0. For example, a
        // field of type TaskFieldDto.TypeImage yields 1.
        return if ((getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == TaskFieldDto.TypeFile ||
            (getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == TaskFieldDto.TypeImage
        ) {
            1
        } else {
            0
        }
    }

    /**
     * The row is found from the AdapterPositionComponent in componentData, not by searching the
     * list. If that component is absent, the method returns and nothing changes.
     */
    fun updateItem(path: String, componentData: ComponentData) {
        val adapterPositionComponent =
            componentData.data[AdapterPositionComponent::class.java]
                as? AdapterPositionComponent
            ?: return
        val position = adapterPositionComponent.position
        getItem(position).apply {
            +ImageComponent(Image(path))
            +UserInputComponent(path)
            +IsFileComponent(FileUtils.getSizeInBytes(path))
            // Asks RecyclerView to rebind this row so its holder shows the path, image and size
            // just added.
            notifyItemChanged(position)
        }
    }
}
