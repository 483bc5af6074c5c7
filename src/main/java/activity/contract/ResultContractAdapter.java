/*
 * Adapts activity-result contracts by an integer type fixed at construction. Type 0 requests
 * runtime permissions and maps them to per-permission booleans, type 1 passes an intent through
 * unchanged, and any other type wraps an IntentSenderRequest. createIntent builds the intent to
 * launch. checkPermissions can answer type 0 at once when every permission is already held.
 * parseResult turns the returned intent and result code into the output.
 */
package activity.contract;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.e_2;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.a_2;

import app.bpm.callbacks.CallbackDispatcher;

import compat.ThemeColors;

import contracts.FontCallback;

import maps.ArrayMap;
import maps.SimpleArrayMap;

import java.util.HashMap;

public final class ResultContractAdapter extends FontCallback
{
   /**
    * Selects the branch taken in each of the three overrides and never changes after construction.
    */
   public final int contractType;
   
   public ResultContractAdapter( int contractType )
   {
      this.contractType = contractType;
   }
   
   @Override
   public CallbackDispatcher checkPermissions( e_2 context, Intent input )
   {
      switch (contractType)
      {
         case 0:
         {
            // Type 0 treats the input as a permission array; a null or empty array gives an
            // immediate empty result without launching anything.
            String[] input0 = (String[]) (Object) input;
            if ( input0 == null || input0.length == 0 )
            {
               return new CallbackDispatcher(1, java.util.Collections.emptyMap());
            }
            boolean isAllGranted = true;
            SimpleArrayMap grantedMap = new ArrayMap();
            for ( String requestedPermission : input0 )
            {
               boolean grantedChecker = true;
               // A check result of 0 counts as granted; any other value records false for that
               // permission.
               int granted = ThemeColors.checkSelfPermission(context, requestedPermission);
               if ( granted != 0 ) {
                  grantedChecker = false;
               }
               grantedMap.put(requestedPermission, grantedChecker);
               if (!grantedChecker ) {
                  isAllGranted = false;
               }
            }
            // A ready result is returned only when every permission is held; null means the
            // request must actually be launched, and all other types return null.
            if ( isAllGranted )
            {
               return new CallbackDispatcher(1, grantedMap);
            }
            return null;
         }
      }
      return null;
   }
   
   @Override
   public Object parseResult( Intent intent, int resultCode )
   {
      switch (contractType)
      {
         case 0:
         {
            // Any result code other than -1, or a missing intent, gives an empty map rather than
            // null.
            if (resultCode != -1)
            {
               return java.util.Collections.emptyMap();
            }
            if (intent == null)
            {
               return java.util.Collections.emptyMap();
            }
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if ((grantResults != null) && (permissions != null))
            {
               HashMap<String, Boolean> result = new HashMap();
               int length = permissions.length;
               // Names and grant codes are paired by index, so permissions {A, B} with results {0,
               // -1} give A=true, B=false.
               for (int i = 0; i < length; i++) {
                  result.put(permissions[i], grantResults[i] == 0);
               }
               return result;
            }
            return java.util.Collections.emptyMap();
         }
      }
      
      // Types other than 0 wrap the raw intent and result code in a new a_2.
      a_2 input0 = new a_2(intent, resultCode);
      a_2 activityResult;
      switch (contractType)
      {
         case 0:
         case 1:
         default: 
           
            activityResult = input0;
            break;
      }
      return activityResult;
   }

   @Override
   public Intent createIntent( Intent intent )
   {
      switch (contractType)
      {
         case 0:
         {
            // The permission array travels as an extra under the request action, the same extra
            // key parseResult reads back.
            String[] input0 = (String[]) (Object) intent;
            return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input0);
         }
         case 1:
            return intent;
         default: 
            IntentSenderRequest input0 = (IntentSenderRequest) (Object) intent;
            Intent result = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
            Intent fillInIntent = input0.f;
            if (fillInIntent != null)
            {
               // Moves the options bundle from the fill-in intent onto the outer intent and
               // removes it from the fill-in intent.
               Bundle extra = fillInIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
               if (extra != null)
               {
                  result.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", extra);
                  fillInIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                  if (fillInIntent.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false))
                  {
                     // Same request without the fill-in intent
                     input0 = new IntentSenderRequest(input0.e, null, input0.g, input0.h);
                  }
                }
            }
            // The request, possibly rebuilt above, travels as an extra of the new intent.
            result.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input0);
            // The built intent is logged only when verbose logging is enabled for the
            // FragmentManager tag.
            if (Log.isLoggable("FragmentManager", 2)) {
               Log.v("FragmentManager", "CreateIntent created the following intent: " + result);
           }
            return result;
      }
   }
}
