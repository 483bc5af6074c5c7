/*
 * Abstract base that adds nothing to ComponentBase; subclasses get its behaviour unchanged.
 */
package base;

import component.ComponentBase;

public abstract class AbstractBaseComponent extends ComponentBase {

}
