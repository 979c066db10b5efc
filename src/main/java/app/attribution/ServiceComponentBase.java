/*
 * Combines service injection with the library's service-component contracts;
 * AppComponent.ServiceComponent implements it.
 */
package app.attribution;

import app.resources.service.ServiceInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ServiceComponentBase implements ServiceInjector, ServiceComponent, GeneratedComponent {
}
