package app.attribution;

import app.resources.service.ServiceInjector;

import m.a.b.a;

/**
 * Extended by ServiceComponent, which injects both DAOs into the notification service.
 */
public abstract class ServiceComponentBase implements ServiceInjector, a {
}
