package com.selvoro.colaborativo.events;

/**
 * Base Event Message
 *
 */
public abstract class BaseMessage {

}
