package com.cyrozo.ixrodex.entity

/** The older form of a LinkedIn profile; only LinkedInInfoVO2 is filled now. */
class LinkedInInfoVO
