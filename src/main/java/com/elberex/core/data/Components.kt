package com.elberex.core.data

import androidx.annotation.DrawableRes
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.Image
import com.elberex.core.data.api.PdfSettingsBean

// The components that items are built from (see ComponentData). Those with a value are small
// classes; the flags are objects, so `+IsNewComponent` and `contains(IsNewComponent)` read alike.

/** The item's server id. */
data class IdComponent(val id: Int) : Component

/** The id of the item's parent (a material's subcategory). */
data class ParentIdComponent(val id: Int) : Component

/** The item's title. */
data class TitleComponent(val title: String?) : Component

/** The item's description or hint. */
data class DescriptionComponent(val description: String?) : Component

/** The item's image. */
data class ImageComponent(val image: Image) : Component

/** The drawable shown when the item has no image or its image fails to load. */
data class ImageErrorComponent(@DrawableRes val drawable: Int) : Component

/** A file from the server (an html package, an attachment). */
data class ApiFileComponent(val file: ApiFile) : Component

/** A link the item opens. */
data class LinkComponent(val link: String?) : Component

/** A link that is opened with the user's integration token when useToken is set. */
data class LinkUseTokenComponent(val link: String, val useToken: Boolean) : Component

/** A kind named by a string: a field type, an auth type, a material type, a row type. */
data class TypeStringComponent(val type: String?) : Component

/** The type of an answered task field ("image", "file", ...). */
data class TypeFieldComponent(val type: String?) : Component

/** What the user typed or chose for a field; a file field holds the file's path, then its token. */
data class UserInputComponent(var input: String) : Component

/** A file field's file, with its size in bytes. */
data class IsFileComponent(val size: Long) : Component

/** The item's position in its adapter, set when its row is bound. */
data class AdapterPositionComponent(val position: Int) : Component

/** Progress out of total (answers given of the limit, percent of 100, ...). */
data class ProgressComponent(val progress: Float, val total: Float) : Component

/** Points earned out of the maximum. */
data class PointsFromMaxPointsComponent(val points: Int, val maxPoints: Int) : Component

/** How many new items the item holds. */
data class IsNewCountComponent(val count: Int) : Component

/** The item's sort order. */
data class OrderComponent(val order: Int) : Component

/** The status of a material, a program or a connection. */
data class StatusComponent(val status: StatusMaterial) : Component

/** The status that an indicator shows (an answer's review status). */
data class IndicatorComponent(val status: Int) : Component

/** Child items (a task's fields, a section's materials, an answer's rows). */
data class ListComponent(val items: List<ComponentData>) : Component

/** The PDF settings of a document; null means the module's settings apply. */
data class PdfSettingsComponent(val settings: PdfSettingsBean?) : Component

/** The saved SCORM state of a material. */
data class ScormDataComponent(val data: String) : Component

/** The model object the item was built from. */
data class ItemComponent(val item: Any) : Component

/** The item's downloadable (a com.elberex.downloadable.Downloadable). */
data class DownloadableComponent(val downloadable: Any) : Component

/** The download status of the item's downloadable (a com.elberex.downloadable.DownloadStatus). */
data class DownloadStatusComponent(val status: Enum<*>) : Component

/** The item opens on click instead of taking typed input (a date field). */
class ClickableComponent : Component

object IsNewComponent : Component
object IsFavoriteComponent : Component
object IsTitleComponent : Component
object IsDelimiter : Component
object IsAnswersLimitReachedComponent : Component
object IsNecessarilyComponent : Component
object IsScanEnabledComponent : Component
object IsErrorComponent : Component
object IsFileErrorComponent : Component
object IsFileUploaded : Component
object IsSelectedComponent : Component
object HasImagesComponent : Component
object HasOpenQuestionComponent : Component
object IsCheckedComponent : Component
object IsMaterialUnsupportedComponent : Component
object IsVideoInProgressComponent : Component
object InRatingComponent : Component
