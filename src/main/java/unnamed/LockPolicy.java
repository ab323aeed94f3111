package unnamed;

/**
 * How a chat is locked. A locked chat has the "&lt;jid&gt;_lock" key in the app preferences and
 * opens only after the "pin" preference is typed (PinLockDialogListener, PinCheckClickListener).
 */
public interface LockPolicy {
}
