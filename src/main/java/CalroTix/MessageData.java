/*
 * Mutable holder for a single text value.
 */
package CalroTix;

public final class MessageData
{
    public String text;
}
