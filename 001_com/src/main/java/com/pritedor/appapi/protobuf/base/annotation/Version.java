/*
 * Runtime-retained field annotation carrying one int that reflection can read; written with no
 * argument it holds 0.
 */
package com.pritedor.appapi.protobuf.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义序列化字段版本注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Version {

    int value() default 0;
}
