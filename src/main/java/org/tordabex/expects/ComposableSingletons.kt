/*
 * Holds four function objects, each built once by passing a fixed integer, false and a new LambdaN
 * instance to a_2, and stores them in UiKt. Each LambdaN has an untyped invoke that casts its
 * three arguments and forwards them to a typed operator invoke, then returns Unit. The typed
 * invoke calls composer.O() when a bit check on changed and composer.z() both pass. Otherwise it
 * calls z2_2.b with a fixed Chinese label ("install now", "not now", "update now" or "retry") and
 * the composer. The four classes differ only in that label.
 */
package org.tordabex.expects

import M.z2_2

import U.o_2
import U.s_2

import c0.a_2

import y.m0_2

object ComposableSingletons {
    object UiKt {
        /**
         * Each value is created once, when UiKt is first initialised, and is reused afterwards;
         * the integer goes to a_2 as written.
         */
        internal val lambda_1: Function3<Any, Any, Any, Any> = a_2(992015186, false, Lambda1())
        internal val lambda_2: Function3<Any, Any, Any, Any> = a_2(-1873204212, false, Lambda2())
        internal val lambda_3: Function3<Any, Any, Any, Any> = a_2(330425713, false, Lambda3())
        internal val lambda_4: Function3<Any, Any, Any, Any> = a_2(-331163760, false, Lambda4())
    }

    /**
     * Supplies the 立即安装 label.
     */
    class Lambda1 : Function3<Any, Any, Any, Any> {
        override fun invoke(
            textButtonScope: Any,
            composer: Any,
            changed: Any,
        ): Any {
            // Throws if the arguments are not an m0_2, a non-null o_2 and a Number; a Long changed
            // is truncated by toInt.
            invoke(textButtonScope as m0_2, composer as o_2, (changed as Number).toInt())
            // Unit fills the Any result that Function3 requires.
            return Unit
        }

        operator fun invoke(
            textButtonScope: m0_2,
            composer: o_2?,
            changed: Int,
        ) {
            // The mask keeps bits 0x10 and 0x01: changed = 0x10 gives 0x10, so O() runs if z() is
            // also true, while changed = 0x11 or 0x00 gives another value and the label branch
            // runs. Because && short-circuits, composer is cast to s_2 only when the mask matches.
            if ((changed and 0x11) == 0x10 && (composer as s_2).z()) {
                composer.O()
            } else {
                // Only the label and composer vary across the four lambdas; every other argument
                // is a fixed null, zero or false.
                z2_2.b(
                    "立即安装",
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    6,
                    0,
                    131070,
                )
            }
        }
    }

    /**
     * Identical to Lambda1 except for the 暂不更新 label.
     */
    class Lambda2 : Function3<Any, Any, Any, Any> {
        override fun invoke(
            textButtonScope: Any,
            composer: Any,
            changed: Any,
        ): Any {
            invoke(textButtonScope as m0_2, composer as o_2, (changed as Number).toInt())
            return Unit
        }

        operator fun invoke(
            textButtonScope: m0_2,
            composer: o_2?,
            changed: Int,
        ) {
            if ((changed and 0x11) == 0x10 && (composer as s_2).z()) {
                composer.O()
            } else {
                z2_2.b(
                    "暂不更新",
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    6,
                    0,
                    131070,
                )
            }
        }
    }

    /**
     * Identical to Lambda1 except for the 立即更新 label.
     */
    class Lambda3 : Function3<Any, Any, Any, Any> {
        override fun invoke(
            textButtonScope: Any,
            composer: Any,
            changed: Any,
        ): Any {
            invoke(textButtonScope as m0_2, composer as o_2, (changed as Number).toInt())
            return Unit
        }

        operator fun invoke(
            textButtonScope: m0_2,
            composer: o_2?,
            changed: Int,
        ) {
            if ((changed and 0x11) == 0x10 && (composer as s_2).z()) {
                composer.O()
            } else {
                z2_2.b(
                    "立即更新",
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    6,
                    0,
                    131070,
                )
            }
        }
    }

    /**
     * Identical to Lambda1 except for the 重试 label, so any change to the shared logic must be
     * repeated in all four classes.
     */
    class Lambda4 : Function3<Any, Any, Any, Any> {
        override fun invoke(
            textButtonScope: Any,
            composer: Any,
            changed: Any,
        ): Any {
            invoke(textButtonScope as m0_2, composer as o_2, (changed as Number).toInt())
            return Unit
        }

        operator fun invoke(
            textButtonScope: m0_2,
            composer: o_2?,
            changed: Int,
        ) {
            if ((changed and 0x11) == 0x10 && (composer as s_2).z()) {
                composer.O()
            } else {
                z2_2.b(
                    "重试",
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    6,
                    0,
                    131070,
                )
            }
        }
    }
}
