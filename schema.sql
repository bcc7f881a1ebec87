CREATE TABLE public.clinic (
  uuid uuid PRIMARY KEY,
  code varchar,
  name varchar,
  fdivision boolean,
  "createdAt" timestamp,
  "updatedAt" timestamp
);

CREATE TABLE public.doctor (
  uuid uuid PRIMARY KEY,
  first varchar,
  middle varchar,
  last varchar,
  snils varchar,
  state integer,
  "createdAt" timestamp,
  "updatedAt" timestamp
);

CREATE TABLE public.doctor4clinic (
  uuid uuid PRIMARY KEY,
  "uuidClinic" uuid,
  "uuidDoctor" uuid,
  "createdAt" timestamp,
  "updatedAt" timestamp
);

CREATE TABLE public.patient (
  uuid uuid PRIMARY KEY,
  first varchar,
  middle varchar,
  last varchar,
  sex integer,
  birthday integer,
  snils varchar,
  policy varchar,
  code varchar,
  state integer,
  "createdAt" timestamp,
  "updatedAt" timestamp
);

CREATE TABLE public.clinic4patient (
  uuid uuid PRIMARY KEY,
  "uuidPatient" uuid,
  "uuidClinic" uuid,
  "createdAt" timestamp,
  "updatedAt" timestamp
);
