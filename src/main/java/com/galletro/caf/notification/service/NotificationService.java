package com.galletro.caf.notification.service;

/**
 * A notification service that can be configured on an execution engine factory.
 */
public interface NotificationService {
}
