/*
 * Minimal queue contract: add objects, test emptiness, take one out, or clear.
 */
package collection.queue;

public interface ObjectQueue
{
   boolean add( Object obj );
   
   boolean isEmpty();
   
   Object take();
   
   void clear();
}
