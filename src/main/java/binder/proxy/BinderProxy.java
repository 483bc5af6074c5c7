/*
 * Binder-backed proxy that hands its binder, class name and type id unchanged to BinderBase.
 */
package binder.proxy;

import android.os.IBinder;

import binder.BinderBase;

public final class BinderProxy
   extends BinderBase
   implements ProxyInterface
{
	public BinderProxy( IBinder iBinder, String className, int typeId )
   {
      super( iBinder, className, typeId );
   }
}
