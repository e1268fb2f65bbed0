// Small replacement of the unserved library org.teleal.cling: what a bound AndroidUpnpServiceImpl hands its clients.
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
