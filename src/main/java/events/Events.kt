package events

import com.belrito.base.model.Media
import com.belrito.base.model.Variant

/** Show the media whose URL (query ignored) is [imageUrl]. */
class ProductImageEvent(val imageUrl: String?)

class VariantSelectedEvent(val variant: Variant?)

class VariantDeselectedEvent

class VariantImageLoadFailedEvent

/** Open [media], the pager's page [position], full screen. */
class ProductDetailGoToVideoPageEvent(val media: Media, val position: Int)
