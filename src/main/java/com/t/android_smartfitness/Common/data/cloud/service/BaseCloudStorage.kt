/*
 * An open class with no members, which cloud storage types can extend.
 */
package com.t.android_smartfitness.Common.data.cloud.service

open class BaseCloudStorage
