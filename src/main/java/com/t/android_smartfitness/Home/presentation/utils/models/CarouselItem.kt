/*
 * Carousel entry that carries only an integer id for the carousel library.
 */
package com.t.android_smartfitness.Home.presentation.utils.models

import alirezat775.lib.carouselview.CarouselModel

class CarouselItem(val id: Int) : CarouselModel()
