package unnamed;

/**
 * The PIN lock as the chat screens apply it: the "&lt;jid&gt;_lock" key and the "pin" preference.
 */
public final class DefaultLockPolicy implements LockPolicy {
}
