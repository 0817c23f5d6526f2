/*
 * Checks ConfigHolder's many roles under Robolectric. Each test builds it with a different set of
 * constructor arguments, exercises one behaviour, and reads the wrapped object through target
 * where needed. Shared state is handled per test: Bugsnag log messages are read back through
 * ShadowLog, the disk cache singleton is cleared first, and the log handlers are removed at the
 * end.
 */
package app.core

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import attributes.AttributeTranslators
import builtins.BuiltInsBase
import channels.OverflowPolicy
import com.belrito.R
import com.belrito.base.activity.PreviewConfigActivity
import com.belrito.base.activity.PreviewHelper
import com.belrito.base.activity.ScanActivity
import com.belrito.base.fragment.CommonUrlFragment
import com.bugsnag.android.ConfigInternal
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc
import deserialization.DeserializationComponents
import deserialization.NotFoundClasses
import descriptors.ClassDecl
import descriptors.ClassifierDecl
import descriptors.ConstructorDecl
import descriptors.FunctionDecl
import descriptors.PropertyDecl
import diskcache.CacheLocation
import diskcache.DiskCache
import finder.ClassDataSource
import flags.PendingTask
import flow.FusibleStream
import flow.ValueSink
import flow.ValueStream
import java.io.File
import java.lang.reflect.Proxy
import java.util.regex.PatternSyntaxException
import jvmbuiltins.ClassMapper
import jvmbuiltins.PlatformBuiltIns
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import loading.AnnotationLoader
import logging.LogHandler
import logging.LoggerRegistry
import lru.BoundedMap
import model.GetterDecl
import model.ModuleImpl
import model.ReceiverParameterDecl
import model.SetterDecl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import packages.FragmentProvider
import platform.PlatformDefaults
import reflection.DeclarationContainer
import reflection.FunctionRef
import settings.SettingKey
import storage.LockedStorage
import support.CacheHolder
import suspension.ResumeCallback
import tracks.TrackFormat
import types.TypeConstructor
import types.TypeRef
import typing.TypeChecker
import worker.ResultEvent
import worker.WorkerHost
import worker.WorkerOwner

@RunWith(RobolectricTestRunner::class)
class ConfigHolderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Returns messages logged under the Bugsnag tag during this test, in order, so an index counts
     * every warning so far.
     */
    private fun warnings() = ShadowLog.getLogsForTag("Bugsnag").map { it.msg }

    /**
     * One object acts as classifier, type and its own constructor, so a supertype resolves
     * straight back to its declaration.
     */
    open class Node(private val sup: List<TypeRef> = emptyList()) : ClassifierDecl, TypeRef, TypeConstructor {
        override fun getOriginal() = this
        override fun getConstructor() = this
        override fun getSupertypes() = sup
        override fun getDeclaration() = this
    }

    class Cls(sup: List<TypeRef> = emptyList()) : Node(sup), ClassDecl {
        override fun getTypeConstructor() = this
    }

    /**
     * Maps a platform class to its analogue; a class missing from the map gives null.
     */
    class Mapper(private val map: Map<ClassDecl, ClassDecl> = emptyMap()) : ClassMapper {
        override fun mapPlatformClass(classDecl: ClassDecl) = map[classDecl]
    }

    @Test
    fun apiKeyAndLaunchDuration() {
        // A 32-character hex key is accepted without any warning.
        val ok = ConfigHolder("0123456789abcdef0123456789abcdef")
        assertTrue(warnings().isEmpty())
        // A malformed key is still stored, with one warning that quotes it, while an empty key
        // throws.
        assertEquals("ABC", (ConfigHolder("ABC").target as ConfigInternal).apiKey)
        assertTrue(warnings().single().endsWith("hexademical string, got ABC"))
        assertThrows(IllegalArgumentException::class.java) { ConfigHolder("") }
        // Zero is accepted silently: warning 1 is the one for -5, and the stored value stays 0.
        ok.setLaunchDurationMillis(0)
        ok.setLaunchDurationMillis(-5)
        assertEquals(0L, (ok.target as ConfigInternal).launchDurationMillis)
        assertTrue(warnings()[1].endsWith("Supplied value is -5"))
        // A null config field is reported by name and ignored.
        ok.warnInvalidConfig("endpoints")
        assertEquals("Invalid null value supplied to config.endpoints, ignoring", warnings()[2])
    }

    @Test
    fun patternCache() {
        // A pattern cache of at most two entries that evicts the least recently used.
        val h = ConfigHolder(2)
        val a = h.compilePattern("a+")
        val b = h.compilePattern("b+")
        assertSame(a, h.compilePattern("a+"))
        // Trace: a and b are cached, and reading a leaves b oldest, so c evicts b. Recompiling b
        // then gives a new object and evicts c, leaving keys a+ and b+.
        h.compilePattern("c+")
        assertSame(a, h.compilePattern("a+"))
        assertNotSame(b, h.compilePattern("b+"))
        // A bad pattern throws and is not cached, as the final key set shows.
        assertThrows(PatternSyntaxException::class.java) { h.compilePattern("(") }
        assertEquals(setOf("a+", "b+"), ((h.target as CacheHolder).map as BoundedMap).keys)
    }

    @Test
    fun phonePattern() {
        val h = ConfigHolder(20, 0.toByte())
        fun desc(pattern: String) = PhoneNumberDesc().setNationalNumberPattern(pattern)
        // The pattern must cover the whole number: five digits pass \d{5} and six fail it.
        assertTrue(h.matchesRegex("12345", desc("\\d{5}")))
        assertFalse(h.matchesRegex("123456", desc("\\d{5}")))
        // An empty number checked against an empty pattern gives false.
        assertFalse(h.matchesRegex("", desc("")))
    }

    @Test
    fun diskCache() {
        // Clears the shared cache singleton so a cache left by another test can't be returned.
        DiskCache.instance = null
        val first = ConfigHolder(app, 9)
        (first.target as CacheLocation).dirName = "img"
        val cache = first.getDiskCache()!!
        assertEquals(File(app.cacheDir, "img"), cache.directory)
        // Building the cache creates its directory, named on the first holder's target, under the
        // app cache dir.
        assertTrue(cache.directory.isDirectory)
        // A second holder with no name set gets the same instance, because the first one is kept.
        assertSame(cache, ConfigHolder(app, 9).getDiskCache())
    }

    @Test
    fun trackNames() {
        val h = ConfigHolder(app.resources)
        // Parts are joined with a comma and a space. roleFlags 2 adds Alternate, and 2500000 bps
        // prints as 2.50 Mbps.
        assertEquals(
            "Alternate, 1920 × 1080, 2.50 Mbps",
            h.buildTrackName(TrackFormat("video/avc", width = 1920, height = 1080, bitrate = 2500000, roleFlags = 2))
        )
        // Language en prints as English, two channels as Stereo, and 128000 bps rounds to 0.13
        // Mbps.
        assertEquals(
            "English, Stereo, 0.13 Mbps",
            h.buildTrackName(TrackFormat("audio/mp4a-latm", channelCount = 2, bitrate = 128000, language = "en"))
        )
        // Codecs alone, with no mime type, still yield the channel text: six channels read 5.1
        // surround sound.
        assertEquals("5.1 surround sound", h.buildTrackName(TrackFormat(codecs = "mp4a.40.2", channelCount = 6)))
        // roleFlags 64 on a text track adds CC after the language.
        assertEquals("German, CC", h.buildTrackName(TrackFormat("text/vtt", roleFlags = 64, language = "de")))
        // A set label is the whole name here, and with no field set the name falls back to
        // Unknown.
        assertEquals("Subs", h.buildTrackName(TrackFormat("text/vtt", label = "Subs")))
        assertEquals("Unknown", h.buildTrackName(TrackFormat()))
    }

    @Test
    fun settings() {
        val key = SettingKey("theme")
        val h = ConfigHolder(3, 0.toByte())
        h.putValue(key, "dark")
        // The copy below still reads dark, so neither the empty value nor putIfAbsent replaced it.
        h.putValue(key, "")
        h.putIfAbsent(key, "light")
        // The copy is independent: changing h afterwards leaves the copy at dark.
        val copy = ConfigHolder(h)
        // Putting null removes the key, which lets the later putIfAbsent store light.
        h.putValue(key, null)
        assertNull(h[key])
        assertEquals("dark", copy[key])
        h.putIfAbsent(key, "light")
        assertEquals("light", h[key])
    }

    @Test
    fun textLines() {
        val h = ConfigHolder(23, 0.toByte())
        // Each line is name=value plus a newline, appended in call order, for numbers and strings
        // alike.
        h.appendLine(3, "count")
        h.appendLine("x", "name")
        assertEquals("count=3\nname=x\n", h.toString())
    }

    @Test
    fun callableReferences() {
        val h = ConfigHolder(object : DeclarationContainer {})
        val r = object : ReceiverParameterDecl {}
        // Visits a property with the chosen receivers and mutability and returns the class of its
        // reference.
        fun prop(d: Boolean, e: Boolean, m: Boolean) = h.visitProperty(object : PropertyDecl {
            override fun getDispatchReceiver() = if (d) r else null
            override fun getExtensionReceiver() = if (e) r else null
            override fun isMutable() = m
        }, Unit)!!.javaClass
        val functions = listOf(
            h.visitFunction(object : FunctionDecl {}, Unit), h.visitConstructor(object : ConstructorDecl {}, Unit),
            h.visitGetter(object : GetterDecl {}, Unit), h.visitSetter(object : SetterDecl {}, Unit)
        )
        // Functions, constructors, getters and setters all map to FunctionRef.
        assertTrue(functions.all { it is FunctionRef })
        // The class name counts receivers: n of 0 means none, 1 a dispatch receiver, 2 both
        // receivers. A mutable property with both is therefore MutablePropertyRef2, and a class
        // declaration yields null.
        for (m in listOf(false, true)) for (n in 0..2) {
            assertEquals((if (m) "Mutable" else "") + "PropertyRef$n", prop(n > 0, n > 1, m).simpleName)
        }
        assertNull(h.visitClass(Cls(), Unit))
    }

    @Test
    fun supertypeNeighbours() {
        val plain = Cls()
        val mapped = Cls()
        val analogue = Cls()
        val h = ConfigHolder(Mapper(mapOf(mapped to analogue)), 0)
        // A mapped supertype is replaced by its analogue and an unmapped class is kept. Node(),
        // not being a class, is dropped, which leaves plain then analogue.
        assertEquals(listOf(plain, analogue), h.getNeighbors(Cls(listOf(plain, Node(), mapped))))
    }

    @Test
    fun crossFade() {
        val shown = ArrayList<Any?>()
        val h = ConfigHolder(object : Transition<Any?> {
            override fun transition(o: Any?, imageHolder: Transition.ViewAdapter) = shown.add(o)
        }, 0)
        val iv = ImageView(app)
        val old = ColorDrawable(Color.RED)
        val new = ColorDrawable(Color.BLUE)
        // With no current drawable, the wrapped transition runs instead and the call returns
        // false.
        assertFalse(h.transition(old, DrawableImageViewTarget(iv)))
        assertEquals(listOf(old), shown)
        iv.setImageDrawable(old)
        // With a current drawable, the view gets a TransitionDrawable that fades from old to new,
        // and the call returns true.
        assertTrue(h.transition(new, DrawableImageViewTarget(iv)))
        val fade = iv.drawable as TransitionDrawable
        assertSame(old, fade.getDrawable(0))
        assertSame(new, fade.getDrawable(1))
    }

    @Test
    fun workerResult() {
        var refreshed = 0
        val got = ArrayList<ResultEvent?>()
        val task = PendingTask()
        val host = WorkerHost(WorkerOwner { refreshed++ }, task, Handler(Looper.getMainLooper())) { got.add(it) }
        val event = object : ResultEvent {}
        // The refresh and the task reset happen at once, while the listener call is posted to the
        // handler.
        ConfigHolder(host, 0).onResult(event)
        assertEquals(1, refreshed)
        assertFalse(task.active)
        assertTrue(got.isEmpty())
        // The event reaches the listener only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(event), got)
    }

    @Test
    fun streams() {
        val sink = object : ValueSink {}
        val upstream = object : FusibleStream {
            // Upstream returns the sink it was given, so collect's result shows the call was
            // forwarded.
            override fun collect(sink: ValueSink, continuation: ResumeCallback) = sink
            override fun fuse(context: CoroutineContext, capacity: Int, policy: OverflowPolicy): ValueStream = this
        }
        val h = ConfigHolder(upstream, 0)
        assertSame(sink, h.collect(sink, object : ResumeCallback {}))
        // Fusing with these arguments returns the holder itself, not the upstream.
        assertSame(h, h.fuse(EmptyCoroutineContext, -3, OverflowPolicy.SUSPEND))
    }

    @Test
    fun fullscreen() {
        val activity = Robolectric.buildActivity(PreviewConfigActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single() as CommonUrlFragment
        val toolbar = activity.findViewById<View>(R.id.toolbar)!!
        val h = ConfigHolder(fragment, 0)
        // Entering fullscreen sets every bit of mask 1152 on the window and hides the toolbar.
        h.onFullscreenChanged(true)
        assertEquals(1152, activity.window.attributes.flags and 1152)
        assertEquals(View.GONE, toolbar.visibility)
        // Padding set before leaving shows that leaving resets the top padding to 0.
        fragment.contentView!!.setPadding(5, 5, 5, 5)
        h.onFullscreenChanged(false)
        // Leaving clears those bits again and shows the toolbar.
        assertEquals(0, activity.window.attributes.flags and 1152)
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertEquals(0, fragment.contentView!!.paddingTop)
    }

    @Test
    fun activityResults() {
        val preview = Robolectric.buildActivity(PreviewConfigActivity::class.java).setup().get()
        val applied = ArrayList<Any?>()
        preview.previewConfig = "cfg"
        preview.previewHelper = PreviewHelper { applied.add(it) }
        // With this target, even a cancelled result applies the activity's preview config through
        // its helper.
        ConfigHolder(preview as Any, 27).onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        assertEquals(listOf("cfg"), applied)
        val scan = Robolectric.buildActivity(ScanActivity::class.java).get()
        // A scan target counts only RESULT_OK, so the cancelled result leaves resultReceived
        // false.
        val h = ConfigHolder(scan as Any, 1)
        h.onActivityResult(ActivityResult(Activity.RESULT_CANCELED, null))
        assertFalse(scan.resultReceived)
        h.onActivityResult(ActivityResult(Activity.RESULT_OK, null))
        assertTrue(scan.resultReceived)
    }

    @Test
    fun deserializationComponents() {
        val storage = LockedStorage()
        fun build(builtIns: BuiltInsBase) = ConfigHolder(
            storage, ModuleImpl(builtIns), ClassDataSource(), AnnotationLoader(), FragmentProvider(), NotFoundClasses(),
            TypeChecker(), AttributeTranslators(emptyList<Any>())
        ).target as DeserializationComponents
        val mapper = Mapper()
        // Platform built-ins with a mapper make that mapper both the parts provider and the
        // declaration filter.
        val jvm = build(PlatformBuiltIns(mapper))
        assertSame(mapper, jvm.partsProvider)
        assertSame(mapper, jvm.declarationFilter)
        // Plain built-ins, or platform ones without a mapper, fall back to the platform defaults.
        val plain = build(BuiltInsBase())
        assertSame(PlatformDefaults.partsProvider, plain.partsProvider)
        assertSame(PlatformDefaults.declarationFilter, plain.declarationFilter)
        assertSame(PlatformDefaults.partsProvider, build(PlatformBuiltIns(null)).partsProvider)
    }

    @Test
    fun logging() {
        val recs = List(2) { ArrayList<String>() }
        // Registers two proxy handlers, each recording a call as the method name plus its first
        // argument array.
        LoggerRegistry.handlers += recs.map { got ->
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LogHandler::class.java)) { _, m, a ->
                got.add(m.name + (a?.get(0) as Array<*>?)?.toList().orEmpty())
            } as LogHandler
        }
        // Each static call reaches every registered handler, so logVerbose(v, 1) records
        // logVerbose[v, 1] in both lists.
        ConfigHolder.logVerbose("v", 1)
        ConfigHolder.logDebug("d")
        ConfigHolder.logInfo("i")
        ConfigHolder.logWarn("w")
        ConfigHolder.logError("e")
        ConfigHolder.logTrace("t")
        ConfigHolder.logFatal("f")
        // flush passes no arguments, so it records flush[].
        ConfigHolder.flush()
        // Removes the handlers so later tests don't log into these lists.
        LoggerRegistry.handlers.clear()
        val all = "logVerbose[v, 1] logDebug[d] logInfo[i] logWarn[w] logError[e] logTrace[t] logFatal[f] flush[]"
        for (got in recs) assertEquals(all, got.joinToString(" "))
    }
}
