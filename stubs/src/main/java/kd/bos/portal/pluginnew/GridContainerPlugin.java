// Stand-in for the host platform: the base of a portal form plug-in (a grid of cards).
package kd.bos.portal.pluginnew;

import kd.bos.form.plugin.AbstractFormPlugin;

public class GridContainerPlugin extends AbstractFormPlugin {
}
