/*
 * Builds UI content in which a click flips a Boolean flag, and wraps click actions with a
 * vibration and an optional toast. In AppKt, lambda_3 keeps a flag that starts at false and lays
 * out a full-width column. It passes a toggle handler and lambda_1 to t2.h_2.a, and the current
 * flag and lambda_2 to androidx.compose.animation.a_2.b. In AndroidMainKt, lambda_1 passes a
 * handler that calls clickWithFeedback to I0_2.c, so each click vibrates when possible, shows the
 * toast if one is given, and then runs the caller's onClick.
 */
package org.tordabex

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.widget.Toast

import androidx.compose.foundation.layout.FillElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import E0.j
import E0.p_2

import K5.I0_2

import M.z2_2

import U.D0_2
import U.h0_2
import U.n_2
import U.o_2
import U.r0_2
import U.s_2

import g0.q_2

import s.x_2

import y.m0_2
import y.u_2

object `ComposableSingletons$AndroidMainKt` {
    // Click action that vibrates and shows the optional toast before running onClick
    internal val lambda_1: Function6<*, *, *, *, *, *, *> = c0.a_2(-256129532, false,
        { icon: t0.e_2?, painter: s0.b_2?, onClick: () -> Unit, toastMessage: String?, composer: o_2, changed: Int ->
            val composerImpl = composer as s_2
            // The context comes from the composition local AndroidCompositionLocals_androidKt.b
            // and is captured by the handler, which uses it to show the toast.
            val context = composerImpl.l(AndroidCompositionLocals_androidKt.b) as Context
            // getSystemService can return null here, and clickWithFeedback checks for that before
            // vibrating.
            val vibrator: Vibrator? = context.getSystemService(Vibrator::class.java)
            // The remembered handler is rebuilt whenever a captured value changes
            composerImpl.U(-1642590502)
            // Kotlin's or on Booleans does not short-circuit, so both i(...) checks always run,
            // and invalid is true if any of the four terms holds. In each bitfield term, g(...) is
            // called only when the masked bits xor'd exceed the threshold; otherwise an exact
            // match decides. For example, changed = 0x800 gives 0x800 xor 0xc00 = 0x400, which is
            // not above 2048, so g is skipped; 0x800 and 0xc00 equals 2048, so the term is true.
            val invalid = composerImpl.i(vibrator) or
                ((((changed and 0x1c00) xor 0xc00) > 2048 && composerImpl.g(toastMessage)) || (changed and 0xc00) == 2048) or
                composerImpl.i(context) or
                ((((changed and 0x380) xor 0x180) > 256 && composerImpl.g(onClick)) || (changed and 0x180) == 256)
            // A new handler is built when invalid is true or J returns n_2.a. Otherwise the object
            // from J is reused, so a click sees the values captured at the last rebuild.
            var handleClick = composerImpl.J()
            if (invalid || handleClick == n_2.a) {
                handleClick = { clickWithFeedback(vibrator, toastMessage, onClick, context) }
                composerImpl.e0(handleClick)
            }
            composerImpl.r(false)
            // Only the bits changed and 0x7e are forwarded, together with the icon, the painter
            // and the handler.
            I0_2.c(icon, painter, handleClick as () -> Unit, null, 0L, composerImpl, changed and 0x7e, 24)
        })

    internal val lambda_2: Function3<*, *, *, *> = c0.a_2(1970998100, false,
        { _: z.c_2, composer: o_2, changed: Int ->
            if ((changed and 0x11) == 16 && (composer as s_2).z()) {
                // O() runs instead of the body only when changed and 0x11 equals 16 and z() is
                // true; for example, changed = 0x10 gives 16.
                composer.O()
            } else {
                y.c_2.b(composer, androidx.compose.foundation.layout.c_2.b(g0.l_2.b, 64f))
            }
        })

    /**
     * The order is fixed: vibration, then toast, then onClick. onClick runs in every case, even
     * without a vibrator or a toast message.
     */
    private fun clickWithFeedback(vibrator: Vibrator?, toastMessage: String?, onClick: () -> Unit, context: Context) {
        // Vibration needs a non-null service, hardware reported by hasVibrator, and API level Q or
        // newer; on older devices clicks only toast and act.
        if (vibrator != null && vibrator.hasVibrator() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator.vibrate(n0.a_2.h())
        }
        // A null message skips the toast entirely.
        if (toastMessage != null) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
        }
        onClick()
    }
}

/**
 * lambda_3 is the entry point here and uses lambda_1 and lambda_2 from this same object.
 */
object `ComposableSingletons$AppKt` {
    /**
     * Emits only the fixed text "Click me!" and is passed to t2.h_2.a in lambda_3.
     */
    internal val lambda_1: Function3<*, *, *, *> = c0.a_2(1883481058, false,
        { _: m0_2, composer: o_2, changed: Int ->
            if ((changed and 0x11) == 16 && (composer as s_2).z()) {
                composer.O()
            } else {
                z2_2.b("Click me!", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                    131070)
            }
        })

    internal val lambda_2: Function3<*, *, *, *> = c0.a_2(983732218, false,
        { _: x_2, composer: o_2, _: Int ->
            val composerImpl = composer as s_2
            composerImpl.U(-1874533405)
            // greet() runs only when J returns n_2.a, and its result is handed to e0. On other
            // passes the object returned by J is cast to String and used as the text.
            var greeting = composerImpl.J()
            if (greeting == n_2.a) {
                greeting = Greeting().greet()
                composerImpl.e0(greeting)
            }
            val greetingText = greeting as String
            composerImpl.r(false)
            val fillMaxWidth: FillElement = androidx.compose.foundation.layout.c_2.a
            val measurePolicy: u_2 = y.s_2.a(y.i_2.c, g0.b_2.o, composerImpl, 48)
            val compoundKeyHash = composerImpl.P
            val localMap: D0_2 = composerImpl.n()
            val modifier: g0.o_2 = q_2.d(composerImpl, fillMaxWidth)
            val nodeFactory: p_2 = j.b
            // Emit the column layout node
            if (composerImpl.a_4 == null) {
                U.e_2.x()
            }
            composerImpl.Y()
            if (composerImpl.O) {
                composerImpl.m(nodeFactory)
            } else {
                composerImpl.h0()
            }
            U.e_2.F(composerImpl, j.e, measurePolicy)
            U.e_2.F(composerImpl, j.d, localMap)
            val setCompoundKeyHash: E0.i_2 = j.f
            // unnamed.c_2.s is called only when O is true or J returns a value different from
            // compoundKeyHash.
            if (composerImpl.O || composerImpl.J() != compoundKeyHash) {
                unnamed.c_2.s(compoundKeyHash, composerImpl, compoundKeyHash, setCompoundKeyHash)
            }
            U.e_2.F(composerImpl, j.c, modifier)
            // The value of i2.a_2.a is cast to C5.h_2, and the cast throws if it holds another
            // type.
            d1.g_2.d(C5.s_2.b(i2.a_2.a.value as C5.h_2, composerImpl), null, null, null, null, 0.0f, null, composerImpl, 48, 124)
            z2_2.b("Compose: $greetingText", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composerImpl, 0, 0, 131070)
            // This r(true) pairs with the Y() call above; the earlier U/r(false) pair only
            // brackets the greeting lookup.
            composerImpl.r(true)
        })

    internal val lambda_3: Function2<*, *, *> = c0.a_2(-1178636152, false,
        { composer: o_2, changed: Int ->
            if ((changed and 3) == 2 && (composer as s_2).z()) {
                composer.O()
            } else {
                val composerImpl = composer as s_2
                composerImpl.U(-366991737)
                var rememberedState = composerImpl.J()
                val empty: h0_2 = n_2.a
                if (rememberedState == empty) {
                    // The flag state is created with false only when J returns n_2.a, so later
                    // passes reuse the r0_2 object that J returns.
                    rememberedState = U.e_2.B(false, h0_2.o)
                    composerImpl.e0(rememberedState)
                }
                val showContent = rememberedState as r0_2
                composerImpl.r(false)
                val fillMaxWidth: FillElement = androidx.compose.foundation.layout.c_2.a
                val measurePolicy: u_2 = y.s_2.a(y.i_2.c, g0.b_2.o, composerImpl, 48)
                val compoundKeyHash = composerImpl.P
                val localMap: D0_2 = composerImpl.n()
                val modifier: g0.o_2 = q_2.d(composerImpl, fillMaxWidth)
                val nodeFactory: p_2 = j.b
                // Emit the column layout node
                if (composerImpl.a_4 == null) {
                    U.e_2.x()
                }
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.m(nodeFactory)
                } else {
                    composerImpl.h0()
                }
                U.e_2.F(composerImpl, j.e, measurePolicy)
                U.e_2.F(composerImpl, j.d, localMap)
                val setCompoundKeyHash: E0.i_2 = j.f
                if (composerImpl.O || composerImpl.J() != compoundKeyHash) {
                    unnamed.c_2.s(compoundKeyHash, composerImpl, compoundKeyHash, setCompoundKeyHash)
                }
                U.e_2.F(composerImpl, j.c, modifier)
                composerImpl.U(-1975382846)
                // The handler is built only on the pass where J returns n_2.a. It captures
                // showContent, which is the same object on every pass, so it needs no rebuild.
                var onClick = composerImpl.J()
                if (onClick == empty) {
                    onClick = { toggleContent(showContent) }
                    composerImpl.e0(onClick)
                }
                composerImpl.r(false)
                t2.h_2.a(onClick as () -> Unit, null, false, null, null, null, null, null, null, lambda_1, composerImpl,
                    805306374, 510)
                // The flag is read at this point in composition, so each toggle changes the
                // Boolean passed with lambda_2.
                androidx.compose.animation.a_2.b(isContentShown(showContent), null, null, null, null,
                    lambda_2, composerImpl, 1572870)
                composerImpl.r(true)
            }
        })

    private fun isContentShown(state: r0_2): Boolean {
        // The cast throws if the state holds anything other than a Boolean; lambda_3 creates the
        // state with false.
        return state.value as Boolean
    }

    private fun setContentShown(state: r0_2, shown: Boolean) {
        state.value = shown
    }

    private fun toggleContent(state: r0_2) {
        // Reads the flag, negates it and writes it back: false becomes true on the first click and
        // returns to false on the next.
        setContentShown(state, !isContentShown(state))
    }
}
