package unnamed;

/**
 * Holds a reference to one ChatContext.
 */
final class ChatContextHolder
{
 final ChatContext chatContext;

 ChatContextHolder(ChatContext chatContext)
 {
  this.chatContext = chatContext;
 }
}
