// Stand-in for the EasyPermissions library (pub.devrel.easypermissions): marks the method to rerun once all are granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    /** The request code whose full grant runs the annotated method. */
    int value();
}
