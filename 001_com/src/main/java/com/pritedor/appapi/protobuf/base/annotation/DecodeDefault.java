/*
 * Runtime-retained field annotation carrying a string array; written with no argument, the array
 * is empty.
 */
package com.pritedor.appapi.protobuf.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义反序列化字段默认值注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DecodeDefault {

    String[] value() default {};
}
