/*
 * Lazily creates one instance from a one-argument creator using double-checked locking. The
 * volatile instance field lets the unlocked first read return an instance that another thread has
 * already built.
 */
package app.network.presenter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class SingletonHolder<T, A> {

    public volatile T instance;

    public Function1<? super A, ? extends T> creator;

    public SingletonHolder(@NotNull Function1<? super A, ? extends T> creator) {
        Intrinsics.checkParameterIsNotNull(creator, "creator");
        this.creator = creator;
    }

    @NotNull
    public final T getInstance(A arg) {
        T existing = instance;
        if (existing != null) {
            return existing;
        }

        // Re-reading inside the lock stops two threads that both saw null from each calling the
        // creator.
        synchronized(this) {
            T current = instance;
            if (current == null) {
                Function1<? super A, ? extends T> create = creator;
                if (create == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                current = create.invoke(arg);
                instance = current;
                // The creator is dropped after its one use, so later calls ignore their argument.
                // If the creator returned null, instance stays null and the next call throws
                // NullPointerException.
                creator = null;
            }

            return current;
        }
    }
}
