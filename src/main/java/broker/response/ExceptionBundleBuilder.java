/*
 * Turns a BaseException into an Android Bundle that reports a failed broker result. The
 * exception's code and message fill a BrokerResultBuilder, the remaining fields are cleared, and
 * the built BrokerResult is serialized to one string that goes into the bundle next to a false
 * success flag.
 */
package broker.response;

import android.os.Bundle;

import broker.BrokerResult;
import broker.BrokerResultBuilder;

import com.google.gson.i_2;
import com.microsoft.identity.common.internal.request.AuthenticationSchemeTypeAdapter;

import diagnostics.LogConfig;

import exceptions.BaseException;
import errors.ServiceException;

import logging.Logger;

import strings.StringUtil;

public final class ExceptionBundleBuilder {
    public final Bundle createErrorBundle(BaseException exception) {
        int logLevel = LogConfig.level;
        Logger.info("a:bundleFromBaseException", "Constructing result bundle from ClientException");
        BrokerResultBuilder builder = new BrokerResultBuilder();
        // The bundle always reports failure, and the flag written at the end of the method is
        // false as well.
        builder.success = false;
        builder.errorCode = exception.errorCode;
        builder.errorMessage = exception.getMessage();
        // The type name reports a service exception when a ServiceException is passed, otherwise
        // the client exception.
        builder.exceptionType = exception instanceof ServiceException
                ? "com.microsoft.identity.common.exception.ServiceException"
                : "com.microsoft.identity.common.exception.ClientException";
        // Sub-error, telemetry codes, correlation id and tenant profile stay null for every
        // exception, so none of them reach the serialized result.
        builder.subErrorCode = null;
        builder.telemetryErrorCode = null;
        builder.telemetrySubErrorCode = null;
        builder.correlationId = null;
        builder.tenantProfile = null;
        // Only service exceptions set the HTTP fields, and they get null headers and status 0
        // rather than values taken from the exception.
        if (exception instanceof ServiceException) {
            ServiceException serviceException = (ServiceException) exception;
            builder.responseHeaders = null;
            builder.statusCode = 0;
            builder.responseBody = AuthenticationSchemeTypeAdapter.a.i(null);
        }
        BrokerResult result = new BrokerResult(builder);
        Bundle bundle = new Bundle();
        // The result is serialized with BrokerResult.class as its type, and this string is the
        // bundle's only copy of the result.
        String baseException = AuthenticationSchemeTypeAdapter.a.j(result, BrokerResult.class);
        if (!StringUtil.isEmpty(null)) {
            throw new NullPointerException("first is marked non-null but is null");
        }
        Logger.info("a:bundleFromBrokerResult", "Broker protocol version: null lower than compression changes, sending as string");
        // Stored as a plain string under broker_result_v2, as the log line above states.
        bundle.putString("broker_result_v2", baseException);
        bundle.putBoolean("broker_request_v2_success", false);
        return bundle;
    }

    static {
        new i_2();
    }
}
