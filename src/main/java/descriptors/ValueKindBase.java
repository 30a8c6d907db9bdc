/*
 * Abstract intermediate type linking value kinds to HiltFactoryHelper, with no members.
 */
package descriptors;

import common.HiltFactoryHelper;

public abstract class ValueKindBase extends HiltFactoryHelper{

}
