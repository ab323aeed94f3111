package unnamed;

/**
 * Holds a reference to one ChatAdapter.
 */
final class ChatContextHolder
{
 final ChatAdapter chatContext;

 ChatContextHolder(ChatAdapter chatContext)
 {
  this.chatContext = chatContext;
 }
}
