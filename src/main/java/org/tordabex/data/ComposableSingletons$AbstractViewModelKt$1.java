/*
 * Shared two-argument function object. The generic invoke casts its arguments, hands them to the
 * typed invoke and always returns Unit.
 */
package org.tordabex.data;

import U.o_2;
import U.s_2;
import U.t0_2;
import U.t_2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ComposableSingletons$AbstractViewModelKt$1 implements Function2 {
	public static final ComposableSingletons$AbstractViewModelKt$1 INSTANCE = new ComposableSingletons$AbstractViewModelKt$1();

	public ComposableSingletons$AbstractViewModelKt$1() {
	}

	public final void invoke(o_2 composerArg, int changed) {
		// The composer's z() is consulted only when the low two bits of changed equal 2, for
		// example changed = 6. If z() returns true, O() runs and the method returns early.
		if ((changed & 3) == 2) {
			s_2 composer = (s_2) composerArg;
			if (composer.z()) {
				composer.O();
				return;
			}
		}
		t0_2 value = t_2.a;
	}

	@Override
	public Object invoke(Object composerArg, Object changed) {
		invoke((o_2) composerArg, ((Number) changed).intValue());
		return Unit.INSTANCE;
	}
}
