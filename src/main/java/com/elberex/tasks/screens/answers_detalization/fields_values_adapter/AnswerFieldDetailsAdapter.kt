/*
 * Sorts each answer-detail item into one of seven view-type codes by the type tag in its component
 * data, then builds a matching view holder from nested view-builder blocks. getItemViewType reads
 * the item, and its code is what onCreateViewHolder receives as type, so both methods depend on
 * the codes in the companion object. Only the file holder gets the component click listener passed
 * to the constructor; every other holder receives just its built view.
 */
package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dp
import com.elberex.core.experemental.view.frame
import com.elberex.core.experemental.view.indicator
import com.elberex.core.experemental.view.materialIconFile
import com.elberex.core.experemental.view.showFullDescription
import com.elberex.core.experemental.view.text
import com.elberex.core.experemental.view.titleCaption
import com.elberex.core.experemental.view.titleTextHigh
import com.elberex.core.experemental.view.answerFileView
import com.elberex.core.experemental.view.headerView
import com.elberex.core.experemental.view.horizontalView
import com.elberex.core.experemental.view.materialView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.screens.answers_detalization.AnswerDetailsType

/**
 * Фабрика View и связывание [Component] со [View]
 */
class AnswerFieldDetailsAdapter(
    private val componentClickListener: OnComponentClickListener
) : ComponentAdapter() {

    /**
     * The string tag is checked before the field tag, so an item carrying both resolves by its
     * string tag when that tag is status, label, send time or comment.
     */
    override fun getItemViewType(position: Int): Int {
        // The safe cast yields null when the data has no TypeStringComponent entry or holds
        // another class under that key; the when then matches nothing and control falls through to
        // the field-tag check.
        when ((getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            AnswerDetailsType.STATUS -> return status
            AnswerDetailsType.FIELDS_LABEL -> return label
            AnswerDetailsType.SEND_TIME -> return sendTime
            AnswerDetailsType.COMMENT -> return comment
        }
        // Reached only when the string tag is missing or is none of the four values handled above.
        when ((getItem(position).data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type) {
            AnswerDetailsType.TYPE_IMAGE -> return typeImage
            AnswerDetailsType.TYPE_FILE -> return typeFile
        }
        // Any item matching neither check, including one with no tag at all, is shown as a plain
        // caption-and-value field.
        return fieldValue
    }

    /**
     * The type argument is the code returned by getItemViewType; no branch passes the presenter
     * parameter to its holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            // Status row: a caption above a horizontal line that holds an indicator on the left
            // and the status text on the right, 8 dp apart.
            status -> {
                AnswersDetailsStatusHolder(
                    parent.frame {
                        materialView {
                            middle {
                                paddingLeft(parent.dp(16f))
                                titleCaption {
                                    paddingTop(parent.dp(30f))
                                }
                                horizontalView {
                                    paddingBottom(parent.dp(16f))
                                    left {
                                        indicator()
                                    }
                                    right {
                                        paddingLeft(parent.dp(8f))
                                        titleTextHigh()
                                    }
                                }
                            }
                        }
                    }
                )
            }
            // Send-time row: a caption and text stacked 4 dp apart, with the text padded 16 dp
            // below.
            sendTime -> {
                AnswerDetailsHolder(parent.frame {
                    materialView {
                        paddingTop(parent.dp(16f))
                        middle {
                            paddingLeft(parent.dp(16f))
                            titleCaption {
                                paddingTop(parent.dp(4f))
                            }
                            titleTextHigh {
                                paddingTop(parent.dp(4f))
                                paddingBottom(parent.dp(16f))
                            }
                        }
                    }
                })
            }
            // Comment row: the caption and the text get 16 dp left padding, and the text also gets
            // 16 dp right padding, so a long comment wraps inside both margins.
            comment -> {
                AnswerDetailsFieldHolder(parent.frame {
                    materialView {
                        middle {
                            paddingBottom(parent.dp(16f))
                            titleCaption {
                                paddingLeft(parent.dp(16f))
                            }
                            titleTextHigh() {
                                paddingTop(parent.dp(4f))
                                paddingLeft(parent.dp(16f))
                                paddingRight(parent.dp(16f))
                            }
                        }
                    }
                })
            }
            // Section label: a header view holding one text, padded 16 dp on top.
            label -> {
                LabelHolder(parent.frame {
                    headerView {
                        text {
                            paddingTop(parent.dp(16f))
                        }
                    }
                })
            }
            // Field-value row: the value text is capped at seven lines, with a showFullDescription
            // view placed right below it.
            fieldValue -> {
                AnswerDetailsFieldValueHolder(
                    parent.frame {
                        materialView {
                            left {
                                paddingLeft(parent.dp(16f))
                            }
                            middle {
                                paddingBottom(parent.dp(16f))
                                titleCaption {
                                    paddingTop(parent.dp(16f))
                                }
                                titleTextHigh {
                                    maxLines = 7
                                    paddingTop(parent.dp(4f))
                                }
                                showFullDescription {
                                    paddingTop(parent.dp(4f))
                                    paddingBottom(parent.dp(16f))
                                }
                            }
                        }
                    }
                )
            }
            else -> {
                // Both typeFile and typeImage reach this else branch, so image and file items
                // share one holder class, the only one handed componentClickListener.
                AnswerFieldFileHolder(parent.frame {
                    answerFileView {
                        paddingHorizontal(parent.dp(16f))
                        imageContainer {
                            materialIconFile()
                        }
                        textTopContainer {
                            paddingRight(parent.dp(16f))
                            titleTextHigh(null, 1)
                            text(null)
                        }
                    }
                }, componentClickListener)
            }
        }
    }

    /**
     * The codes must stay distinct, because onCreateViewHolder takes the first matching branch;
     * for example, if typeFile were 4, file items would be built as field-value holders without
     * the click listener.
     */
    companion object {
        const val status: Int = 0
        const val sendTime: Int = 1
        const val comment: Int = 2
        const val label: Int = 3
        const val fieldValue: Int = 4
        const val typeFile = 5
        /**
         * No branch in onCreateViewHolder names typeImage; it reaches the else branch together
         * with typeFile.
         */
        const val typeImage = 6
    }
}
