package com.selvoro.colaborativo.events.request;

import com.selvoro.colaborativo.events.BaseMessage;

/**
 * Base class for request objects.
 *
 */
public abstract class BaseRequest extends BaseMessage {
}
