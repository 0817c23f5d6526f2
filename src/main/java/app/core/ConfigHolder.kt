/*
 * Packs many unrelated jobs into one class: each constructor stores a role code in `kind` and the
 * object that role works on in `target`, and most methods cast `target` to the type they need.
 * Only `toString` and `onActivityResult` read `kind`, so a caller must only call the methods that
 * match the object its constructor stored, or a cast or `!!` throws. The jobs include a locked
 * string settings map, a bounded regex cache, a disk cache factory, and a declaration visitor that
 * builds reflection references. There is also track naming that pulls its strings from
 * `Resources`, and image crossfades and window fullscreen toggling. A companion object passes each
 * log call on to every registered handler.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import attributes.AttributeTranslators

import batching.BatchCallback

import builtins.BuiltInsBase

import channels.OverflowPolicy

import com.bugsnag.android.ConfigInternal
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc
import com.google.i18n.phonenumbers.internal.RegexCache
import com.belrito.R as AppR
import com.belrito.base.activity.ConversionResolver
import com.belrito.base.activity.PreviewConfigActivity
import com.belrito.base.activity.ScanActivity
import com.belrito.base.fragment.CommonUrlFragment
import com.belrito.base.util.FullscreenListener

import common.EmptyItems

import deserialization.ComponentOption
import deserialization.ContractDefaults
import deserialization.DeserializationComponents
import deserialization.NotFoundClasses

import descriptors.ClassDecl
import descriptors.ClassifierDecl
import descriptors.ConstructorDecl
import descriptors.DeclVisitor
import descriptors.FunctionDecl
import descriptors.ModuleDecl
import descriptors.PackageFragmentDecl
import descriptors.PackageViewDecl
import descriptors.PropertyDecl
import descriptors.TypeAliasDecl
import descriptors.TypeParameterDecl

import diskcache.CacheLocation
import diskcache.DiskCache

import errors.ErrorSink

import finder.ClassDataSource

import flags.PendingTask

import flow.FusibleStream
import flow.StreamOperators
import flow.ValueSink
import flow.ValueStream

import graph.NeighborProvider

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern

import jvmbuiltins.ClassMapper
import jvmbuiltins.PlatformBuiltIns

import kotlin.coroutines.CoroutineContext

import loading.AnnotationLoader
import loading.LocalTypeSettings

import logging.LoggerRegistry

import lru.BoundedMap

import model.GetterDecl
import model.ModuleImpl
import model.ReceiverParameterDecl
import model.SetterDecl
import model.ValueParameterDecl

import packages.FragmentProvider

import platform.ClassPartsProvider
import platform.DeclarationFilter
import platform.PlatformDefaults

import proto.ExtensionSet

import reflection.DeclarationContainer
import reflection.FunctionRef
import reflection.MutablePropertyRef0
import reflection.MutablePropertyRef1
import reflection.MutablePropertyRef2
import reflection.PropertyRef0
import reflection.PropertyRef1
import reflection.PropertyRef2
import reflection.ReflectionError

import registry.RegistryHolder


import settings.SettingKey

import storage.LockedStorage

import support.CacheHolder
import support.TaggedRunnable

import suspension.ResumeCallback

import tracking.LookupTracking

import tracks.TrackFormat
import tracks.TrackNameProvider

import types.TypeRef

import typing.TypeChecker

import worker.ResultEvent
import worker.ResultListener
import worker.WorkerHost

/**
 * Implements many callback interfaces at once; which of them does anything useful depends on what
 * the chosen constructor put into `target`.
 */
class ConfigHolder : DeclVisitor, ResultListener, NeighborProvider, FusibleStream, ValueStream, BatchCallback, Transition<Any?>,
    FullscreenListener, TrackNameProvider, ActivityResultCallback<Any?> {
    /**
     * Role code fixed at construction. The fixed codes set below are 3, 5, 13, 21, 22 and 25; the
     * other constructors take the code from the caller.
     */
    @JvmField
    val kind: Int

    /**
     * Public and mutable, so any caller may swap the object; no method checks its type before
     * casting.
     */
    @JvmField
    var target: Any? = null

    /**
     * Pairs an arbitrary object with an arbitrary code; the caller must match them so later casts
     * succeed, for example 27 with a `PreviewConfigActivity` for `onActivityResult`.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 5: the container that `visitFunction` and `visitProperty` bind every reference they
     * create to.
     */
    constructor(container: DeclarationContainer) {
        kind = 5
        target = container
    }

    /**
     * Kind 9 holds a `CacheLocation` for `getDiskCache`; every other kind stores the connectivity
     * service, which may be null.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> target = CacheLocation(context)
            else -> target = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        }
    }

    /**
     * Copies the entries of another settings holder into a new map, so later puts on either holder
     * do not affect the other; `other.target` must be a `HashMap`, or the cast throws.
     */
    constructor(other: ConfigHolder) {
        kind = 3
        val map = HashMap<String?, String?>(14)
        target = map
        @Suppress("UNCHECKED_CAST")
        map.putAll(other.target as HashMap<String?, String?>)
    }

    /**
     * Kind 13: the regex cache read and filled by `compilePattern`.
     */
    constructor(capacity: Int) {
        kind = 13
        val holder = CacheHolder()
        holder.capacity = capacity
        // Integer arithmetic sizes the map from the capacity, for example capacity 30 gives 30 * 4
        // / 3 + 1 = 41.
        holder.map = BoundedMap(capacity * 4 / 3 + 1, 0, holder)
        target = holder
    }

    /**
     * Kind 22: an empty key throws, but a key in the wrong format only logs a warning and the
     * config is still built.
     */
    constructor(apiKey: String) {
        kind = 22
        if (apiKey.length == 0) {
            throw IllegalArgumentException("No Bugsnag API Key set")
        }
        // A valid key is exactly 32 lowercase hexadecimal characters.
        var valid = false
        // Only exactly 32 characters, each a digit or 'a' to 'f', pass; uppercase 'A' fails, and a
        // 31-character key never enters the loop, so `valid` stays false.
        if (apiKey.length == 32) {
            valid = true
            var i = 0
            while (i < 32) {
                val ch = apiKey[i]
                if (!Character.isDigit(ch) && (ch < 'a' || ch > 'f')) {
                    valid = false
                    break
                }
                i++
            }
        }
        if (!valid) {
            val msg = "Invalid configuration. apiKey should be a 32-character hexademical string, got " + apiKey
            Log.w("Bugsnag", msg)
        }
        target = ConfigInternal(apiKey)
    }

    /**
     * Kind selects a fresh empty container: 3 for the settings methods, 20 for `matchesRegex`, 23
     * for `appendLine`/`toString`, and a `HashSet` for any code not listed.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            2 -> target = ConcurrentHashMap<Any, Any>()
            3 -> target = HashMap<String?, String?>(14)
            8 -> target = ThreadLocal<Any?>()
            12 -> target = Bundle()
            // Kind 15 leaves `target` null, so any method that casts with `!!` throws for this
            // holder.
            15 -> {}
            17 -> target = CopyOnWriteArrayList<Any?>()
            19 -> target = LinkedHashMap<Any?, Any?>()
            20 -> target = RegexCache(20)
            23 -> target = StringBuilder()
            else -> target = HashSet<Any?>()
        }
    }

    /**
     * Kind 25: the string source for `buildTrackName`, `joinNonEmpty`, `buildRoleLabel` and
     * `buildLanguageLabel`.
     */
    constructor(resources: Resources) {
        kind = 25
        target = resources
    }

    /**
     * Kind 21: combines the given parts with default singletons into one
     * `DeserializationComponents`.
     */
    constructor(
        storageManager: LockedStorage,
        moduleDescriptor: ModuleImpl,
        classDataFinder: ClassDataSource,
        annotationAndConstantLoader: AnnotationLoader,
        packageFragmentProvider: FragmentProvider,
        notFoundClasses: NotFoundClasses,
        kotlinTypeChecker: TypeChecker,
        typeAttributeTranslators: AttributeTranslators
    ) {
        kind = 21
        val configuration = ComponentOption.configurationDefault
        val errorReporter = ErrorSink.instance
        val lookupTracker = LookupTracking.none
        val contractDeserializer = ContractDefaults.deserializer
        val builtIns: BuiltInsBase = moduleDescriptor.builtIns
        // Platform settings are taken from the built-ins only when they are `PlatformBuiltIns`;
        // otherwise the `PlatformDefaults` values fill both slots.
        val platformBuiltIns = if (builtIns is PlatformBuiltIns) builtIns else null
        val localTypeSettings = LocalTypeSettings.defaults
        val emptyItems = EmptyItems.instance
        // The same `getSettings()` result is used both as the parts provider and, on the next
        // line, as the declaration filter.
        val partsProvider: ClassPartsProvider = platformBuiltIns?.getSettings() ?: PlatformDefaults.partsProvider
        val declarationFilter: DeclarationFilter = platformBuiltIns?.getSettings() ?: PlatformDefaults.declarationFilter
        val extensions: ExtensionSet = RegistryHolder.registry
        val resolver = ConversionResolver(storageManager, emptyItems)
        val entriesDefault = ComponentOption.entriesDefault
        val translators = typeAttributeTranslators.translators
        // Arguments are positional, so their order must match the constructor's parameter order
        // exactly.
        target = DeserializationComponents(
            storageManager,
            moduleDescriptor,
            classDataFinder,
            annotationAndConstantLoader,
            packageFragmentProvider,
            errorReporter,
            localTypeSettings,
            emptyItems,
            notFoundClasses,
            partsProvider,
            declarationFilter,
            extensions,
            kotlinTypeChecker,
            resolver,
            translators,
            entriesDefault
        )
    }

    /**
     * Crossfades to a new image when one is already shown and returns true; when the view is empty
     * it hands off to the wrapped `Transition` and returns false whatever the wrapped call
     * returns.
     */
    override fun transition(resource: Any?, imageHolder: Transition.ViewAdapter): Boolean {
        val drawable = resource as Drawable
        // The adapter's view must be a non-null `ImageView`, or the `!!` throws.
        val current: Drawable? = (imageHolder.view as ImageView?)!!.getDrawable()
        val shown: Boolean
        if (current != null) {
            val transitionDrawable = TransitionDrawable(arrayOf(current, drawable))
            shown = true
            // Cross-fade mode fades the old layer out as the new one fades in over 300 ms, rather
            // than drawing the new layer over the old one.
            transitionDrawable.setCrossFadeEnabled(true)
            transitionDrawable.startTransition(300)
            (imageHolder.view as ImageView?)!!.setImageDrawable(transitionDrawable)
        } else {
            (target as Transition<Any?>?)!!.transition(drawable, imageHolder)
            // Reached only when the view had no drawable; `target` must then be a non-null
            // `Transition`.
            shown = false
        }
        return shown
    }

    /**
     * Type parameters, receivers, packages, type aliases, modules, value parameters and classes
     * yield no reference: these visitors ignore `data` and return null.
     */
    override fun visitTypeParameter(descriptor: TypeParameterDecl?, data: Any?): Any? {
        return null
    }

    override fun visitReceiverParameter(descriptor: ReceiverParameterDecl?, data: Any?): Any? {
        return null
    }

    override fun visitPackageView(descriptor: PackageViewDecl?, data: Any?): Any? {
        return null
    }

    override fun visitPackageFragment(descriptor: PackageFragmentDecl?, data: Any?): Any? {
        return null
    }

    override fun visitTypeAlias(descriptor: TypeAliasDecl?, data: Any?): Any? {
        return null
    }

    override fun visitModule(descriptor: ModuleDecl?, data: Any?): Any? {
        return null
    }

    override fun visitValueParameter(descriptor: ValueParameterDecl?, data: Any?): Any? {
        return null
    }

    override fun visitClass(descriptor: ClassDecl?, data: Any?): Any? {
        return null
    }

    /**
     * Lists a class's direct supertypes as graph neighbours. A supertype whose classifier is not a
     * class is dropped, and a class is replaced by its platform mapping when the `ClassMapper` in
     * `target` has one.
     */
    override fun getNeighbors(node: Any?): Iterable<Any?> {
        val collection = (node as ClassDecl).getTypeConstructor().getSupertypes()
        val list = ArrayList<Any?>()
        for (item in collection as Iterable<*>) {
            val type = item as TypeRef
            val declaration: ClassifierDecl? = type.getConstructor().getDeclaration()
            var mapped: ClassDecl? = null
            // Uses the original declaration, so the class itself is looked up rather than the copy
            // attached to this supertype.
            val original: ClassifierDecl? = declaration?.getOriginal()
            val classDecl: ClassDecl? = if (original is ClassDecl) original else null
            if (classDecl != null) {
                mapped = (target as ClassMapper).mapPlatformClass(classDecl)
                // No platform mapping keeps the class itself, so every class supertype yields
                // exactly one neighbour.
                if (mapped == null) {
                    mapped = classDecl
                }
            }
            if (mapped != null) {
                list.add(mapped)
            }
        }
        return list
    }

    /**
     * Constructors, getters and setters all go through `visitFunction`, so each becomes a
     * `FunctionRef` and shares its `Unit` check.
     */
    override fun visitConstructor(descriptor: ConstructorDecl, data: Any?): Any? {
        return visitFunction(
            descriptor,
            data
        )
    }

    override fun visitGetter(descriptor: GetterDecl, data: Any?): Any? {
        return visitFunction(
            descriptor,
            data
        )
    }

    /**
     * data must be Unit, or the cast throws. Every callable kind handled here becomes a FunctionRef
     * bound to the container.
     */
    override fun visitFunction(descriptor: FunctionDecl, data: Any?): Any? {
        data as Unit
        return FunctionRef(target as DeclarationContainer, descriptor)
    }

    override fun visitSetter(descriptor: SetterDecl, data: Any?): Any? {
        return visitFunction(
            descriptor,
            data
        )
    }

    /**
     * Picks the reference class from mutability and receiver count. For example, a `var` with both
     * a dispatch and an extension receiver gives `MutablePropertyRef2`, and a top-level `val`
     * gives `PropertyRef0`.
     */
    override fun visitProperty(descriptor: PropertyDecl, data: Any?): Any? {
        data as Unit
        // Sum of two 0-or-1 terms, so it always lies in 0..2.
        val receiverCount =
            (if (descriptor.getDispatchReceiver() != null) 1 else 0) + (if (descriptor.getExtensionReceiver() != null) 1 else 0)
        val mutable = descriptor.isMutable()
        val container = target as DeclarationContainer
        if (mutable) {
            when (receiverCount) {
                0 -> return MutablePropertyRef0(
                    container,
                    descriptor
                )

                1 -> return MutablePropertyRef1(
                    container,
                    descriptor
                )

                2 -> return MutablePropertyRef2(
                    container,
                    descriptor
                )
            }
        } else {
            when (receiverCount) {
                0 -> return PropertyRef0(
                    container,
                    descriptor
                )

                1 -> return PropertyRef1(
                    container,
                    descriptor
                )

                2 -> return PropertyRef2(
                    container,
                    descriptor
                )
            }
        }
        throw ReflectionError(
            "Unsupported property: $descriptor"
        )
    }

    override fun onBatch(list: List<*>?) {}

    /**
     * Refreshes the owner's tracker, cancels any active pending task, then posts the event wrapped
     * in a `TaggedRunnable` to the host's handler, which delivers it on that handler's thread.
     */
    override fun onResult(
        event: ResultEvent?
    ) {
        (target as WorkerHost).owner.tracker.refresh()
        val task: PendingTask = (target as WorkerHost).pendingTask
        // Checking and cancelling under the task's own monitor makes the pair atomic with respect
        // to other code that locks the same task.
        synchronized(task) {
            if (task.active) {
                task.cancel()
            }
        }
        (target as WorkerHost).handler.post(
            TaggedRunnable(
                8,
                this,
                event
            )
        )
    }

    /**
     * Fusing is delegated with this holder as the upstream stream.
     */
    override fun fuse(context: CoroutineContext, capacity: Int, policy: OverflowPolicy): ValueStream {
        return StreamOperators.fuseStream(this, context, capacity, policy)
    }

    /**
     * Entering fullscreen sets the bits of mask 1152 in the window flags and hides the toolbar.
     * Leaving clears the same bits, zeroes the content padding and shows the toolbar again; the
     * fragment and its activity must both be present, or `!!` throws.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        if (fullscreen) {
            val attributes =
                (target as CommonUrlFragment?)!!.getActivity()!!.getWindow()
                .getAttributes()
            // The changed attributes take effect only once they are written back with
            // `setAttributes` below.
            attributes.flags = attributes.flags or 1152
            (target as CommonUrlFragment?)!!.getActivity()!!.getWindow()
                .setAttributes(
                    attributes
                )
            // The toolbar lookup is null-checked because an activity without that id must not
            // throw here.
            if ((target as CommonUrlFragment?)!!.getActivity()!!
                .findViewById<View?>(AppR.id.toolbar) != null
            ) {
                (target as CommonUrlFragment?)!!.getActivity()!!.findViewById<View?>(AppR.id.toolbar)!!
                    .visibility = View.GONE
            }
        } else {
            (target as CommonUrlFragment?)!!.contentView!!
                .setPadding(0, 0, 0, 0)
            val attributes =
                (target as CommonUrlFragment?)!!.getActivity()!!.getWindow()
                .getAttributes()
            // -1153 is the bitwise complement of 1152, so exactly the bits set on entry are
            // cleared and all other flags stay.
            attributes.flags = attributes.flags and -1153
            (target as CommonUrlFragment?)!!.getActivity()!!.getWindow()
                .setAttributes(
                    attributes
                )
            if ((target as CommonUrlFragment?)!!.getActivity()!!
                .findViewById<View?>(AppR.id.toolbar) != null
            ) {
                (target as CommonUrlFragment?)!!.getActivity()!!.findViewById<View?>(AppR.id.toolbar)!!
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Kind 27 reapplies the preview config whatever the result. Other kinds mark a scan result
     * only when the result code is RESULT_OK.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            27 -> {
                result as ActivityResult
                (target as PreviewConfigActivity?)!!.previewHelper.applyConfig(
                    (target as PreviewConfigActivity?)!!.previewConfig
                )
            }

            else -> {
                // The result must be non-null, or the `!!` throws; any code other than
                // `RESULT_OK`, such as a cancel, leaves the flag untouched.
                if ((result as ActivityResult?)!!.getResultCode() == Activity.RESULT_OK) {
                    (target as ScanActivity?)!!.resultReceived = true
                }
            }
        }
    }

    /**
     * Kind 23: appends a `name=value` line, for example `appendLine(3, "count")` adds "count=3"
     * and a newline; a null name or value prints as "null".
     */
    fun appendLine(value: Any?, name: String?) {
        (target as StringBuilder).append("$name=$value").append("\n")
    }

    /**
     * Collection is forwarded to the wrapped stream, which must be non-null.
     */
    override fun collect(sink: ValueSink, continuation: ResumeCallback): Any? {
        return (target as FusibleStream?)!!.collect(
            sink,
            continuation
        )
    }

    /**
     * Kind 23 returns the text built by `appendLine`; every other kind falls back to the default
     * object string.
     */
    override fun toString(): String {
        when (kind) {
            23 -> {
                return (target as StringBuilder?)!!.toString()
            }

            else -> return super.toString()
        }
    }

    /**
     * Kind 9: resolves the cache directory, joined with `dirName` when it is set, makes sure it
     * exists, and returns the process-wide `DiskCache`. That cache is created once, with the
     * directory of the first successful call; later calls get the same instance even when their
     * directory differs.
     */
    fun getDiskCache(): DiskCache? {
        val location = target as CacheLocation
        var cacheDir: File? = location.context.getCacheDir()
        if (cacheDir != null) {
            val dirName = location.dirName
            if (dirName != null) {
                cacheDir = File(cacheDir, dirName)
            }
        }
        if (cacheDir == null) {
            return null
        }
        // `mkdirs` returns false when the directory already exists, so the extra check lets an
        // existing directory through; null is returned only when no usable directory is there.
        if (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory())) {
            return null
        }
        // Locking on the `DiskCache` class ensures that concurrent first calls create just one
        // instance.
        return synchronized(DiskCache::class.java) {
            if (DiskCache.instance == null) {
                DiskCache.instance = DiskCache(cacheDir, 262144000)
            }
            DiskCache.instance
        }
    }

    /**
     * Kind 13: reads and writes the bounded map under the holder's lock, but compiles outside it
     * to keep the lock short. Two threads missing the same regex may both compile it, and the
     * later put replaces the earlier one.
     */
    fun compilePattern(regex: String): Pattern {
        val holder = target as CacheHolder
        val cached = synchronized(holder) {
            (holder.map as BoundedMap).get(regex)
        }
        var pattern = cached as Pattern?
        if (pattern == null) {
            val compiled = Pattern.compile(regex)
            pattern = compiled
            synchronized(holder) {
                (holder.map as BoundedMap).put(regex, compiled)
            }
        }
        return pattern
    }

    /**
     * Kind 25: gets the track type from the MIME type, and if that gives -1 infers it from the
     * codecs and dimensions. It then builds a label: role, resolution and bitrate for type 2;
     * language, channel layout and bitrate for type 1; the language label alone otherwise.
     */
    fun buildTrackName(format: TrackFormat): String {
        var trackType = MimeTypes.getTrackType(
            format.mimeType
        )
        val channelCount = format.channelCount
        val height = format.height
        val width = format.width
        // The first codec with a video MIME type gives 2; failing that, the first audio codec
        // gives 1; then known width or height gives 2; then unknown channel count and sample rate
        // keep -1; anything else gives 1.
        if (trackType == -1) {
            var videoMimeType: String? = null
            val codecs = format.codecs
            if (codecs != null) {
                // Splits on commas with any whitespace around them, for example " a , b" becomes
                // ["a", "b"]; a null or empty codecs string yields no entries.
                val codecList = if (TextUtils.isEmpty(codecs)) arrayOf<String>()
                else codecs.trim().split("(\\s*,\\s*)".toRegex()).toTypedArray()
                for (codec in codecList) {
                    val mimeType = MimeTypes.getMediaMimeType(codec)
                    if (mimeType != null && MimeTypes.isVideo(mimeType)) {
                        videoMimeType = mimeType
                        break
                    }
                }
            }
            if (videoMimeType == null) {
                var audioMimeType: String? = null
                if (codecs != null) {
                    val codecList = if (TextUtils.isEmpty(codecs)) arrayOf<String>()
                    else codecs.trim().split("(\\s*,\\s*)".toRegex()).toTypedArray()
                    var i = 0
                    while (i < codecList.size) {
                        val mimeType = MimeTypes.getMediaMimeType(codecList[i])
                        if (mimeType != null && MimeTypes.isAudio(mimeType)) {
                            audioMimeType = mimeType
                            break
                        }
                        i++
                    }
                }
                // Example: no codecs, width 1280, height -1 gives 2; no codecs, no dimensions, 2
                // channels and sample rate -1 gives 1.
                trackType = if (audioMimeType != null) {
                    1
                } else if (width != -1 || height != -1) {
                    2
                } else if (channelCount == -1 && format.sampleRate == -1) {
                    -1
                } else {
                    1
                }
            } else {
                trackType = 2
            }
        }
        val resources = target as Resources
        // Bitrate is divided by 1000000 for display, for example 1500000 becomes 1.5.
        val bitrate = format.bitrate
        val trackName: String = if (trackType == 2) {
            joinNonEmpty(
                buildRoleLabel(
                    format
                ),
                if (width != -1 && height != -1) resources.getString(
                    R.string.exo_track_resolution,
                    width,
                    height
                ) else "",
                if (bitrate != -1) resources.getString(
                    R.string.exo_track_bitrate,
                    bitrate.toFloat() / 1000000.0f
                ) else "",
            )
        } else if (trackType == 1) {
            joinNonEmpty(
                buildLanguageLabel(
                    format
                ),
                if (channelCount != -1 && channelCount >= 1) {
                    when (channelCount) {
                        1 -> resources.getString(
                            R.string.exo_track_mono
                        )

                        2 -> resources.getString(
                            R.string.exo_track_stereo
                        )

                        6, 7 -> resources.getString(
                            R.string.exo_track_surround_5_point_1
                        )

                        8 -> resources.getString(
                            R.string.exo_track_surround_7_point_1
                        )

                        else -> resources.getString(
                            R.string.exo_track_surround
                        )
                    }
                } else "",
                if (bitrate != -1) resources.getString(
                    R.string.exo_track_bitrate,
                    bitrate.toFloat() / 1000000.0f
                ) else "",
            )
        } else {
            buildLanguageLabel(
                format
            )
        }
        // Falls back to the unknown-track string when every part came out empty.
        return if (trackName.length == 0) resources.getString(
            R.string.exo_track_unknown
        ) else trackName
    }

    /**
     * Kind 20: an empty national pattern never matches. `lookingAt` first requires a prefix match
     * and `matches` then requires the whole input, so "1234" against a three-digit pattern passes
     * the first check and fails the second.
     */
    fun matchesRegex(sequence: CharSequence, numberDesc: PhoneNumberDesc): Boolean {
        val regex: String = numberDesc.nationalNumberPattern
        if (regex.length == 0) {
            return false
        }
        val matcher: Matcher = (target as RegexCache).getPatternForRegex(
            regex
        ).matcher(
            sequence
        )
        if (!matcher.lookingAt()) {
            return false
        }
        return matcher.matches()
    }

    /**
     * Kind 3: the key's `toString()` is the map key; this lock is the same monitor that
     * `putString` uses.
     */
    @Synchronized
    operator fun get(key: SettingKey): String? {
        return (target as HashMap<*, *>?)!!.get(key.toString()) as String?
    }

    @Synchronized
    fun putValue(key: SettingKey, value: String?) {
        putString(key.toString(), value)
    }

    /**
     * A null value removes the key, an empty string changes nothing (the old value stays), and any
     * other value replaces it.
     */
    @Synchronized
    fun putString(key: String?, value: String?) {
        @Suppress("UNCHECKED_CAST")
        val map = target as HashMap<String?, String?>
        if (value == null) {
            map.remove(key)
        } else if (value.length > 0) {
            map[key] = value
        }
    }

    /**
     * The outer lock makes the check and the put one atomic step; the inner block and `putValue`
     * take the same monitor again, which the JVM allows because monitors are reentrant. An empty
     * value still stores nothing.
     */
    fun putIfAbsent(key: SettingKey, value: String?) {
        synchronized(this) {
            val containsKey = synchronized(this) {
                (target as HashMap<*, *>?)!!.containsKey(key.toString())
            }
            if (!containsKey) {
                putValue(key, value)
            }
        }
    }

    /**
     * Kind 22: zero and positive values are stored; a negative value only logs a warning and the
     * earlier value stays.
     */
    fun setLaunchDurationMillis(durationMillis: Long) {
        val config = target as ConfigInternal
        if (durationMillis >= 0) {
            config.launchDurationMillis = durationMillis
        } else {
            config.logger.w(
                "Invalid configuration value detected. Option launchDurationMillis should be a positive long value." + "Supplied value is $durationMillis"
            )
        }
    }

    /**
     * Kind 22: only logs a warning naming the option; no config value changes here.
     */
    fun warnInvalidConfig(option: String?) {
        (target as ConfigInternal?)!!.logger.w(
            "Invalid null value supplied to config." + option + ", ignoring"
        )
    }

    /**
     * Skips empty parts. The first non-empty part becomes the result, and each later one is merged
     * with the list format as (joined, part), so ("", "English", "Commentary") gives the format
     * applied to "English" and "Commentary". All-empty input gives "".
     */
    fun joinNonEmpty(vararg parts: String): String {
        var joined = ""
        for (part in parts) {
            if (part.length > 0) {
                joined = if (TextUtils.isEmpty(joined)) part else (target as Resources?)!!.getString(
                    R.string.exo_item_list,
                    joined,
                    part
                )
            }
        }
        return joined
    }

    /**
     * Adds role texts in a fixed order: bit 2 alternate, bit 4 supplementary, bit 8 commentary,
     * then closed captions if any bit of mask 1088 is set. For example, roleFlags 6 gives
     * alternate joined with supplementary.
     */
    fun buildRoleLabel(format: TrackFormat): String {
        var label: String =
            if ((format.roleFlags and 2) != 0) (target as Resources?)!!.getString(
                R.string.exo_track_role_alternate
            ) else ""
        val roleFlags = format.roleFlags
        if ((roleFlags and 4) != 0) {
            label = joinNonEmpty(
                label,
                (target as Resources?)!!.getString(
                    R.string.exo_track_role_supplementary
                )
            )
        }
        if ((roleFlags and 8) != 0) {
            label = joinNonEmpty(
                label,
                (target as Resources?)!!.getString(
                    R.string.exo_track_role_commentary
                )
            )
        }
        return if ((roleFlags and 1088) != 0) {
            joinNonEmpty(
                label,
                (target as Resources?)!!.getString(
                    R.string.exo_track_role_closed_captions
                )
            )
        } else label
    }

    /**
     * Builds the language's name in the display locale with its first code point uppercased, and
     * joins it with the role label. An empty or "und" language contributes nothing, and if the
     * joined result is empty the format's own label is used, or "".
     */
    fun buildLanguageLabel(format: TrackFormat): String {
        val language = format.language
        val empty: Boolean = TextUtils.isEmpty(
            language
        )
        var languageName: String
        if (!empty && "und" != language) {
            val sdkInt = Util.SDK_INT
            // API 21 and up parse the value as a language tag; older builds pass it to the
            // `Locale` constructor as a bare language.
            val displayLanguage = if (sdkInt >= 21) Locale.forLanguageTag(
                language
            ) else Locale(
                language
            )
            // API 24 and up use the display-category default locale for both naming and case
            // mapping.
            val locale =
                if (sdkInt >= 24) Locale.getDefault(
                    Locale.Category.DISPLAY
                ) else Locale.getDefault()
            languageName = displayLanguage.getDisplayName(locale)
            if (!TextUtils.isEmpty(languageName)) {
                // If the split throws `IndexOutOfBoundsException`, the name is kept exactly as the
                // locale returned it.
                try {
                    // Splits after the first code point rather than the first char, so a surrogate
                    // pair is uppercased whole.
                    val indexOf =
                        languageName.offsetByCodePoints(0, 1)
                    // Second character index in the string.
                    languageName = languageName.substring(
                        0,
                        indexOf
                    )
                        .uppercase(locale) + languageName.substring(
                        indexOf
                    )
                } catch (unused: IndexOutOfBoundsException) {
                }
            } else {
                languageName = ""
            }
        } else {
            languageName = ""
        }
        val label = joinNonEmpty(
            languageName,
            buildRoleLabel(format)
        )
        return if (TextUtils.isEmpty(
                label
            )
        ) {
            val trackLabel = format.label
            if (!TextUtils.isEmpty(
                    trackLabel
                )
            ) trackLabel else ""
        } else label
    }

    /**
     * `instance` is volatile, so a write from one thread is seen by reads on any other. Each log
     * method passes its arguments to every handler in `LoggerRegistry.handlers`, in that list's
     * order, and does nothing when the list is empty.
     */
    companion object {
        @Volatile
        @JvmField
        var instance: ConfigHolder? = null

        @JvmStatic
        fun logVerbose(vararg args: Any?) {
            for (handler in LoggerRegistry.handlers) {
                handler.logVerbose(*args)
            }
        }

        @JvmStatic
        fun logDebug(vararg args: Any?) {
            for (handler in LoggerRegistry.handlers) {
                handler.logDebug(*args)
            }
        }

        @JvmStatic
        fun logInfo(vararg args: Any?) {
            for (handler in LoggerRegistry.handlers) {
                handler.logInfo(*args)
            }
        }

        @JvmStatic
        fun logWarn(vararg args: Any?) {
            for (handler in LoggerRegistry.handlers) {
                handler.logWarn(*args)
            }
        }

        @JvmStatic
        fun logError(vararg args: Any?) {
            for (handler in LoggerRegistry.handlers) {
                handler.logError(*args)
            }
        }

        @JvmStatic
        fun logTrace(vararg args: Any?) {
            for (handler in LoggerRegistry.handlers) {
                handler.logTrace(*args)
            }
        }

        @JvmStatic
        fun logFatal(vararg args: Any?) {
            for (handler in LoggerRegistry.handlers) {
                handler.logFatal(*args)
            }
        }

        /**
         * Flushes the handlers one after another; an exception from one handler stops the loop
         * before the rest.
         */
        @JvmStatic
        fun flush() {
            for (handler in LoggerRegistry.handlers) {
                handler.flush()
            }
        }
    }
}
