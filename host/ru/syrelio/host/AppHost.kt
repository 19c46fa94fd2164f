/*
 * The start: runs the app the way its host would, with Robolectric as that host. main() starts the
 * stubs/ backend, points the app at it (-Dsyrelio.server) and runs AppHost, which launches
 * DriverApp and MainActivity and then reads commands from standard input, printing the visible
 * screen's texts after each. It also plays the device's part that Robolectric leaves open:
 * permission answers, GPS fixes, the document picker and camera, and starting requested services.
 */
package ru.syrelio.host

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.syrelio.driver.MainActivity
import ru.syrelio.stubs.StubBackend

/**
 * The whole interactive session runs inside the single test method run(), so JUnit reports success
 * once standard input ends or quit is typed; the qualifier gives every run the same 360 by 800 dp
 * screen, which keeps printed layouts and shots comparable.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
open class AppHost {
    /**
     * The rule launches MainActivity before run() starts, and every command reaches the app
     * through it: node lookups, the scenario for activity work, and the activity for system
     * services.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Keyed by the service class name: startServices uses it to skip a second start of a running
     * service and to find the controller to destroy when the app stops one.
     */
    private val services = mutableMapOf<String, ServiceController<out Service>>()

    @Test
    fun run() {
        // Settling first lets the app's startup calls to the backend come back before the first
        // screen is printed.
        settle()
        printScreen()
        while (true) {
            print("> ")
            System.out.flush()
            // Null at end of input breaks the loop, so run() returns normally just as with quit.
            val line = readlnOrNull()?.trim() ?: break
            if (line.isEmpty()) continue
            // For "tap Sign in" the command is "tap" and rest is "Sign in"; a line with no space
            // gets an empty rest.
            val command = line.substringBefore(' ')
            val rest = line.substringAfter(' ', "").trim()
            try {
                // Arguments are parsed inside the try, so bad input only prints an error: "wait
                // 2.5" runs 25 steps of 100 ms and a non-number waits 1 s, while "gps 55" fails on
                // the missing second value.
                when (command) {
                    "quit" -> return
                    "screen" -> Unit
                    "tap" -> tap(rest)
                    "type" -> type(rest)
                    "back" -> compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                    "wait" -> repeat((rest.toDoubleOrNull() ?: 1.0).times(10).toInt()) { step(100) }
                    "shot" -> shot(File(rest))
                    "grant", "deny" -> answerPermission(command == "grant")
                    "gps" -> gps(rest.split(' ').map(String::toDouble))
                    "pick" -> pick(File(rest))
                    else -> println("? commands: screen, tap <text>, type <label> <text>, back, wait <s>, " +
                        "shot <file.png>, grant, deny, gps <lat> <lon>, pick <file>, quit")
                }
            } catch (e: Throwable) {
                // Compose assertion messages run over many lines, so only the first is shown; the
                // loop then goes on to the next command.
                println("! ${e.message?.lineSequence()?.firstOrNull() ?: e}")
            }
            // Failed and unknown commands also settle and reprint, so the output always ends with
            // the current screen.
            settle()
            printScreen()
        }
    }

    /** Taps the node showing [text] (exactly, else as a part); `switch` taps the first switch. */
    private fun tap(text: String) {
        // Without the literal argument "switch", an exact text match on a clickable node is tried
        // first and a substring match only when none exists; when neither finds a node, onFirst
        // throws and run prints the error.
        val nodes = if (text == "switch") compose.onAllNodes(isToggleable()) else
            compose.onAllNodes(hasText(text) and hasClickAction()).takeIf { it.fetchSemanticsNodes().isNotEmpty() }
                ?: compose.onAllNodes(hasText(text, substring = true) and hasClickAction())
        nodes.onFirst().performClick()
    }

    /** `type <field label> <text>`: the longest leading words that name a field are its label. */
    private fun type(args: String) {
        val words = args.split(' ')
        // n stops at 1 so that at least one word stays as the text. For "Phone number 900 11" it
        // tries "Phone number 900", then "Phone number", and on a match types "900 11".
        for (n in words.size - 1 downTo 1) {
            val field = compose.onAllNodes(hasSetTextAction() and hasText(words.take(n).joinToString(" "), substring = true))
            if (field.fetchSemanticsNodes().isNotEmpty()) {
                field.onFirst().performTextReplacement(words.drop(n).joinToString(" "))
                return
            }
        }
        // Also reached when the arguments are one word, since the loop then has no round.
        error("no field labelled like \"$args\"")
    }

    /**
     * Answers the pending permission request through the activity's result dispatch, as the system
     * does: that also ends the request in flight, so that a later request is asked again.
     */
    private fun answerPermission(grant: Boolean) {
        // The request is only peeked here and checked to be a permission request; the next line
        // then removes it from the queue, so it cannot be answered twice or taken by pick.
        compose.activityRule.scenario.onActivity { activity ->
            val request = shadowOf(activity).peekNextStartedActivityForResult()
                ?.takeIf { it.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS } ?: error("no permission request")
            shadowOf(activity).nextStartedActivityForResult
            val names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
            // Granting in the shadow application first makes later permission checks agree with
            // the result that is delivered.
            if (grant) shadowOf(activity.application).grantPermissions(*names)
            val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // Every requested name gets the same answer: grant and deny act on the whole request.
            shadowOf(activity).receiveResult(
                request.intent,
                Activity.RESULT_OK,
                Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { result }),
            )
        }
    }

    /**
     * Needs at least two numbers, latitude then longitude; extra values are ignored.
     */
    private fun gps(latLon: List<Double>) {
        val manager = compose.activity.getSystemService(LocationManager::class.java)
        // The provider is switched on before the fix is sent, so that listeners registered for GPS
        // receive it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = latLon[0]
                longitude = latLon[1]
                // The accuracy is fixed at 5 m; the fix time comes from the wall clock and the
                // elapsed time from SystemClock.
                accuracy = 5f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            },
        )
    }

    /** Answers the pending document picker or camera request with [file]. */
    private fun pick(file: File) {
        // Checked before the activity is touched, so a wrong path leaves the pending request in
        // place.
        require(file.isFile) { "no file $file" }
        compose.activityRule.scenario.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult ?: error("nothing asks for a file")
            // A camera request carries an output URI: the file's bytes are written there and no
            // data intent is returned. A picker request instead gets the file's URI as data.
            val output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)
            val data = if (output != null) {
                activity.contentResolver.openOutputStream(output)!!.use { file.inputStream().copyTo(it) }
                null
            } else {
                Intent().setData(Uri.fromFile(file.absoluteFile))
            }
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        }
    }

    private fun shot(file: File) {
        // main chooses NativeAppHost only on amd64 and x86_64, so on other machines this check
        // fails and run prints the message.
        check(this is NativeAppHost) { "shot needs Robolectric's native graphics, which exist for x86_64 only" }
        compose.activityRule.scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap takes the decor view's current size and is drawn in software; PNG ignores
            // the quality value of 100.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("wrote ${file.absolutePath}")
    }

    /** Lets the app's calls come back, then starts and stops the services it asked for. */
    private fun settle() {
        var last = ""
        // At most 40 rounds of 150 ms, about 6 s. It returns once the screen text matches the
        // previous round, but not before the fourth round (i = 3, after 600 ms).
        for (i in 0 until 40) {
            step(150)
            startServices()
            val now = screenText()
            if (now == last && i >= 3) return
            last = now
        }
    }

    /**
     * The real sleep lets background threads, such as backend calls, make progress; the main
     * looper is then advanced by the same time so that posted and delayed work runs; finally
     * Compose is waited for.
     */
    private fun step(ms: Long) {
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        compose.waitForIdle()
    }

    private fun startServices() {
        val app = shadowOf(compose.activity.application)
        while (true) {
            // Drains the queue of requested starts. An intent without a component is skipped, and
            // a service already in services gets no second onStartCommand.
            val intent = app.nextStartedService ?: break
            val name = intent.component?.className ?: continue
            if (name in services) continue
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(name) as Class<Service>
            // Creates the service and then delivers one start with flags 0 and start id 1.
            services[name] = Robolectric.buildService(type, intent).create().startCommand(0, 1)
            println("[host] started service $name")
        }
        while (true) {
            val intent = app.nextStoppedService ?: break
            // Only services this host started are destroyed and reported; a stop for any other
            // service is drained silently.
            services.remove(intent.component?.className)?.destroy()?.also { println("[host] stopped service ${intent.component?.className}") }
        }
    }

    private fun printScreen() {
        println("--- screen ---")
        println(screenText())
    }

    private fun screenText(): String = buildString {
        // Each root is walked, so dialogs and popups, which sit on their own roots, are printed
        // too.
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { appendNode(it) }
    }.trimEnd()

    private fun StringBuilder.appendNode(node: SemanticsNode) {
        val config = node.config
        val texts = config.getOrNull(SemanticsProperties.Text)?.joinToString(" ").orEmpty()
        val field = config.getOrNull(SemanticsProperties.EditableText)
        val toggle = config.getOrNull(SemanticsProperties.ToggleableState)
        val disabled = config.getOrNull(SemanticsProperties.Disabled) != null
        // The first matching case wins. A field prints as "[label: value]". A switch prints as
        // "(switch on, disabled) label". A clickable text prints as "<OK> (disabled) (selected)".
        // Other text prints plain, and nodes without text print nothing.
        when {
            field != null -> appendLine("[$texts: $field]")
            toggle != null -> appendLine("(switch ${toggle.name.lowercase()}${if (disabled) ", disabled" else ""}) $texts".trimEnd())
            texts.isNotEmpty() && config.contains(SemanticsActions.OnClick) -> appendLine(
                "<$texts>" + (if (disabled) " (disabled)" else "") +
                    (if (config.getOrNull(SemanticsProperties.Selected) == true) " (selected)" else ""),
            )
            texts.isNotEmpty() -> appendLine(texts)
        }
        // The children are printed in depth-first order, each under its parent.
        node.children.forEach { appendNode(it) }
    }
}

/** The same host drawing with Robolectric's native graphics, which `shot` needs (x86_64 only). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NativeAppHost : AppHost()

fun main(args: Array<String>) {
    val backend = StubBackend()
    /**
     * The first argument, when given, is the port to pass on; otherwise 0 is passed. A non-number
     * throws before anything runs.
     */
    backend.start(args.firstOrNull()?.toInt() ?: 0)
    /**
     * The property is set before runClasses, so it is already in place when the test launches the
     * app.
     */
    System.setProperty("syrelio.server", backend.baseUrl)
    println("[host] backend at ${backend.baseUrl} (operator calls under ${backend.baseUrl}operator/)")
    val native = System.getProperty("os.arch") in setOf("amd64", "x86_64")
    if (!native) println("[host] no native graphics on this machine: shot can't draw here")
    /**
     * The result's failures hold errors from run() itself or from the rule; errors from single
     * commands are caught inside run() and do not count.
     */
    val result = JUnitCore.runClasses(if (native) NativeAppHost::class.java else AppHost::class.java)
    result.failures.forEach { println("[host] ${it.trace}") }
    backend.stop()
    /**
     * The exit code is 1 when the test failed and 0 otherwise.
     */
    System.exit(if (result.wasSuccessful()) 0 else 1)
}
